/*
 * Pull-to-refresh handler for the discover list. With a network it reloads the fragment's data;
 * without one it ends the refresh at once.
 */
package com.yy.ent.mobile.ui.discover;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class DiscoverRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    final DiscoverFragment outer;

    DiscoverRefreshListener(DiscoverFragment outer) {
        this.outer = outer;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (outer.checkNetwork()) {
            outer.refreshData();
        } else {
            // No load will finish this refresh, so the header is reset here or it would stay in
            // its refreshing state.
            outer.expandableListView.onRefreshComplete();
        }
    }
}
