/*
 * Calls `onSearchFocusLost` on the search activity when its search field loses focus; gaining
 * focus is ignored.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.view.View;

final class SearchFocusChangeListener implements View.OnFocusChangeListener {

	final SearchMusicListActivity activity;

	SearchFocusChangeListener(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.onSearchFocusLost();
		}
	}

}
