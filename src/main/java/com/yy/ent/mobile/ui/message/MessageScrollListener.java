/*
 * Scroll listener tied to a MessageFragment whose two callbacks have empty bodies, so it adds no
 * scrolling behaviour.
 */
package com.yy.ent.mobile.ui.message;

import android.widget.AbsListView;

final class MessageScrollListener implements AbsListView.OnScrollListener {

	final MessageFragment fragment;

	MessageScrollListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
