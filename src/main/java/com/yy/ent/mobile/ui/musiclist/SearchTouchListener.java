/*
 * Touch listener for the search screen. It resets row backgrounds when a finger lifts, clears
 * focus from the keyword field on every touch event, and returns false so the touched view still
 * handles the event.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {

	final SearchMusicListActivity activity;

	SearchTouchListener(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			activity.adapter.resetBackgrounds();
		}
		Log.e("onTouch02 action:", "" + action);
		// Runs on every action, not just ACTION_UP, so any touch on the list takes focus from the
		// search field.
		activity.search_keyword.clearFocus();
		return false;
	}

}
