/*
 * Scroll listener for the search list. It clears focus from the keyword field when a touch scroll
 * begins, enables or disables the playing row's ring as that row moves in or out of view, and asks
 * for more songs when the last item becomes visible.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.widget.AbsListView;
import android.widget.ListView;

final class SearchScrollListener implements AbsListView.OnScrollListener {

	final SearchMusicListActivity activity;

	SearchScrollListener(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
			activity.search_keyword.clearFocus();
		}
	}

	@Override
	public final void onScroll(AbsListView view, int first, int number, int count) {
		// The header count is read here, but the checks below use the raw `first` and `end`
		// positions.
		int header = ((ListView) view).getHeaderViewsCount();
		int end = view.getLastVisiblePosition();
		int position = activity.adapter.getPlayingPosition();
		RingImageView ring = activity.adapter.getPlayingView();

		// disable the playing ring once its row leaves the visible range, enable it otherwise
    	if((position >= 0) && (ring != null) && ((position < first - 1) || (end <= position))){
    		ring.disable();
    	} else if((position >= 0) && (ring != null) && ((first - 1 <= position) || (position < end))){
    		ring.enable();
    	}
		// `count` is the list's total item count, so this fires when the last item shows. The
		// `loadingMore` check stops repeat scroll callbacks from starting a second load.
		if (end == count - 1 && false == activity.loadingMore) {
			activity.loadMore();
		}
	}
}
