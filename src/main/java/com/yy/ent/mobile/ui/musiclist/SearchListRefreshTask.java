/*
 * Runnable that tells the search adapter its data changed so the list rebinds its rows.
 */
package com.yy.ent.mobile.ui.musiclist;

final class SearchListRefreshTask implements Runnable {
	final SearchMusicListActivity activity;

	SearchListRefreshTask(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.adapter.notifyDataSetChanged();
	}
}
