/*
 * Endless-scroll callback for MessageFragment that marks a load as not a refresh, requests
 * fragment.page with pageSize, and reports completion right after.
 */
package com.yy.ent.mobile.ui.message;

import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;

final class MessageLoadListener implements EndlessListScrollListener.EndlessListener {

	final MessageFragment fragment;
	
	MessageLoadListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadData() {
		fragment.refreshing = false;
		fragment.loadMessages(fragment.page, fragment.pageSize);
		fragment.scrollListener.onLoadComplete();
	}

	@Override
	public boolean shouldLoadData() {
		// While hasMore is set, it declines to load and posts onLoadComplete 500 ms later.
		if (fragment.hasMore) {
			fragment.getHandler().postDelayed(new LoadCompleteTask(this), 500);
			return false;
		}
		return true;
	}
}
