/*
 * Runs a search with the keyword field's text when the IME send action fires or an Enter key event
 * arrives, and consumes that event.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final SearchMusicListActivity activity;

	SearchEditorActionListener(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// `&&` binds tighter than `||`. The key-code check runs only when `event` is non-null,
		// since IME actions may arrive without a key event.
		if (actionId == EditorInfo.IME_ACTION_SEND || event != null
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			activity.search(activity.search_keyword.getText());
			return true;
		}
		return false;
	}
}
