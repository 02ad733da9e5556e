/*
 * Pull-down handler that resets the fragment to page 1 with refreshing set, so the returned page
 * replaces the comment list instead of being added to it.
 */
package com.yy.ent.mobile.ui.comment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>{
	final CommentFragment fragment;
	RefreshListener(CommentFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.pageIndex = 1;
		fragment.refreshing = true;
		fragment.requestComments(fragment.pageIndex, fragment.pageSize);
	}

}
