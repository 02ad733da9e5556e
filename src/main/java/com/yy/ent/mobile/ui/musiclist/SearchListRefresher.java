/*
 * Runnable that tells the search adapter its data changed, so its rows rebind when it runs.
 */
package com.yy.ent.mobile.ui.musiclist;

final class SearchListRefresher implements Runnable {

	final SearchMusicListActivity activity;

	SearchListRefresher(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.adapter.notifyDataSetChanged();
	}
}
