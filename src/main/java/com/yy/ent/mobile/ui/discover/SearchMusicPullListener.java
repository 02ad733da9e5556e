/*
 * Pull-event listener for SearchMusicActivity. It only keeps a reference to the activity and
 * defines no methods.
 */
package com.yy.ent.mobile.ui.discover;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SearchMusicPullListener implements PullToRefreshBase.OnPullEventListener {

    final SearchMusicActivity outer;

    SearchMusicPullListener(SearchMusicActivity outer) {
        this.outer = outer;
    }
}
