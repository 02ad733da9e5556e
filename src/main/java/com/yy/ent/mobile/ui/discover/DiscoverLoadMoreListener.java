/*
 * Load-more callback for the discover list. When the endless scroll listener asks whether to load,
 * it sends the next-page request itself, using the paging values from the last query result.
 */
package com.yy.ent.mobile.ui.discover;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class DiscoverLoadMoreListener implements EndlessListScrollListener.EndlessListener {

    final DiscoverFragment outer;

    DiscoverLoadMoreListener(DiscoverFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onLoadData() {
    }

    @Override
    public final boolean shouldLoadData() {
        // No request is made before the first result arrives, because every argument below is read
        // from that result.
        if (outer.queryResult != null) {
            String mVideoVer = outer.queryResult.getVideoVer();
            String mMusicVer = outer.queryResult.getMusicVer();
            String mVersionTime = outer.queryResult.getVersionTime();
            String mLastResid = outer.queryResult.getLastResid();
            String mLastMusicid = outer.queryResult.getLastMusicid();
            String mReqNo = outer.queryResult.getReqNo();

            outer.requestDiscover(mVideoVer, mMusicVer, mVersionTime, mLastResid,
                    mLastMusicid, mReqNo);
        }
        // The request has already been sent, and onLoadData is empty, so false is returned whether
        // or not a request was made.
        return false;
    }
}
