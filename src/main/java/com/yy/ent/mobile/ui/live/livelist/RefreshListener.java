/*
 * Pull-to-refresh handler that calls the fragment's refresh, which clears every list and restarts
 * loading from page 1 of the live phase.
 */
package com.yy.ent.mobile.ui.live.livelist;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yy.ent.mobile.ui.personal.MyGridViewWithHeaderAndFooter;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener<MyGridViewWithHeaderAndFooter> {
    final MobileLiveListFragment fragment;

    RefreshListener(MobileLiveListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<MyGridViewWithHeaderAndFooter> refreshView) {
        this.fragment.refresh();
    }
}
