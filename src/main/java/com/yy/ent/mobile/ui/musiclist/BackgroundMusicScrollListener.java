/*
 * Scroll listener set as the endless listener's parent; both callbacks have empty bodies, adding
 * no scrolling behaviour.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.widget.AbsListView;

final class BackgroundMusicScrollListener implements AbsListView.OnScrollListener {

	final BackgroundMusicFragment fragment;

	BackgroundMusicScrollListener(BackgroundMusicFragment fragment) {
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
