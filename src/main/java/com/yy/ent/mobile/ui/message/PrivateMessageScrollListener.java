/*
 * Loads a private-message page when scrolling stops at the top. onScroll records the first visible
 * index. An idle state with that index at 0 calls prepareLoad, then loadPage(fragment.page). Both
 * callbacks log through MLog.
 */
package com.yy.ent.mobile.ui.message;

import android.widget.AbsListView;

import com.yy.ent.cherry.util.log.MLog;

final class PrivateMessageScrollListener implements AbsListView.OnScrollListener {

	final PrivateMessageFragment fragment;
	private int firstVisibleItem;

	PrivateMessageScrollListener(PrivateMessageFragment fragment) {
		this.fragment = fragment;
		// MAX_VALUE marks that no onScroll has arrived yet, so an idle event before any scroll
		// never loads.
		firstVisibleItem = Integer.MAX_VALUE;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (SCROLL_STATE_IDLE == scrollState) {
			// With firstVisibleItem 0, going idle loads; with 3, it does nothing.
			if (firstVisibleItem <= 0) {
				fragment.prepareLoad();
				fragment.loadPage(fragment.page);
			}
		}

		MLog.info("PrivateMessageFragment",
				"onScrollStateChanged(), scrollState = " + scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

		MLog.info("PrivateMessageFragment",
				"onScroll(), firstVisibleItem = " + firstVisibleItem);
	}

}
