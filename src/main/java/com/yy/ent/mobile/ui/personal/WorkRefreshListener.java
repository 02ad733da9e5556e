/*
 * Pull-to-refresh for the works list: it reloads when the fragment's network check passes.
 * Otherwise it calls onRefreshComplete at once, so the pull header is released without a request.
 */
package com.yy.ent.mobile.ui.personal;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class WorkRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    final WorkFragment fragment;

    WorkRefreshListener(WorkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        if (fragment.checkNetwork()) {
            fragment.reload();
            return;
        }
        refreshView.onRefreshComplete();
    }
}
