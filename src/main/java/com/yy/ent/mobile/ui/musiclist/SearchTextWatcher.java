/*
 * Runs a new search with the full text after every edit to the search field; the other two
 * callbacks do nothing.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final SearchMusicListActivity activity;

	SearchTextWatcher(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.search(s);
	}
}
