/*
 * Pull-to-refresh for another user's page: resets paging to page 1, empties the stored works,
 * requests the works again, and then reloads the page data through initData.
 */
package com.yy.ent.mobile.ui.personal;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class OthersRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {
    final OthersActivity activity;

    OthersRefreshListener(OthersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        activity.pageNo = 1;
        activity.worksInfoData.clear();
        activity.getFriendlWroks();
        activity.initData();
    }
}
