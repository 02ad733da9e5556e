/*
 * Handles pull-to-refresh on the search list. It resets paging, clears the songs and resets the
 * loading state, then requests songs again and refreshes the views.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	final SearchMusicListActivity activity;

	SearchRefreshListener(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The three resets run before `requestSongs`, so the new request sees the page, song list
		// and loading state already reset.
		SearchMusicListActivity.resetPage(activity);
		SearchMusicListActivity.clearSongs(activity);
		SearchMusicListActivity.resetLoading(activity);
		activity.requestSongs();
		activity.refreshViews();
	}
}
