/*
 * Pull-refresh handler for MessageFragment: flags a refresh, then resets paging before requesting,
 * so the request uses the reset page.
 */
package com.yy.ent.mobile.ui.message;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final MessageFragment fragment;

	MessageRefreshListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.refreshing = true;
		fragment.resetPage();
		fragment.loadMessages(fragment.page, fragment.pageSize);
	}
}
