/*
 * Pull-event listener for the search list that keeps a reference to its `SearchMusicListActivity`.
 */
package com.yy.ent.mobile.ui.musiclist;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class SearchPullStateListener implements PullToRefreshBase.OnPullEventListener {

	final SearchMusicListActivity activity;

	SearchPullStateListener(SearchMusicListActivity activity) {
		this.activity = activity;
	}
}
