/*
 * Pull-to-refresh handler for SearchMusicActivity. It runs all three refresh calls first, then the
 * three reload calls, always in this fixed order.
 */
package com.yy.ent.mobile.ui.discover;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SearchMusicRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final SearchMusicActivity outer;

    SearchMusicRefreshListener(SearchMusicActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> offView) {
        outer.refreshHostMusic();
        outer.refreshPlayingState();
        outer.refreshMusicLists();

        outer.reloadHostMusic();
        outer.reloadMusicList();
        outer.reloadSearchResults();
    }
}
