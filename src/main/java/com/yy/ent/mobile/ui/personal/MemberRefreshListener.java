/*
 * Pull-to-refresh handler for the member list. It forwards to the fragment's
 * RefreshLoadCallback.refresh(), and when no callback is set the pull does nothing.
 */
package com.yy.ent.mobile.ui.personal;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class MemberRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final PersonalMemberListFragment fragment;

    MemberRefreshListener(PersonalMemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (fragment.callback != null)
            fragment.callback.refresh();
    }
}
