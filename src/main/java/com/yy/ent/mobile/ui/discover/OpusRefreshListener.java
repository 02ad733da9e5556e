/*
 * Pull-to-refresh handler for the opus grid. It empties both video lists, puts the ranked videos
 * back, resets paging and then requests the opus list again.
 */
package com.yy.ent.mobile.ui.discover;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.ent.mobile.ui.personal.MyGridViewWithHeaderAndFooter;

final class OpusRefreshListener implements PullToRefreshBase.OnRefreshListener<MyGridViewWithHeaderAndFooter> {

    final DiscoverOpusFragment outer;

    OpusRefreshListener(DiscoverOpusFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<MyGridViewWithHeaderAndFooter> refreshView) {
        outer.videos.clear();
        outer.opusVideos.clear();
        if (outer.rankVideos != null) {
            // rankVideos may be null. When it is present, it goes back into videos before the new
            // request is sent, so it is not lost when the lists are cleared.
            outer.videos.addAll(outer.rankVideos);
        }
        outer.resetPaging();
        outer.discoverService.getOpusList(outer.musicId, outer.sameVideoResult);
    }
}
