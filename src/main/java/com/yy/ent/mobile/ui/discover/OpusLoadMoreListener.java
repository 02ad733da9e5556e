/*
 * Load-more callback for the opus list. Each time the scroll listener asks, it requests the opus
 * list for the current music id.
 */
package com.yy.ent.mobile.ui.discover;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class OpusLoadMoreListener implements EndlessListScrollListener.EndlessListener {

    final DiscoverOpusFragment outer;

    OpusLoadMoreListener(DiscoverOpusFragment outer) {
        this.outer = outer;
    }

    @Override
    public final boolean shouldLoadData() {
        outer.discoverService.getOpusList(outer.musicId, outer.sameVideoResult);
        // The request is already sent above, so false is returned and onLoadData stays empty.
        return false;
    }

    @Override
    public final void onLoadData() {

    }
}
