/*
 * Touch listener for the search list that resets every row background to white when a finger
 * lifts, then returns false so the view still handles the touch.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {

	final SearchMusicListActivity activity;

	ListTouchListener(SearchMusicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		// Only ACTION_UP clears the backgrounds, so a row can keep its highlight while the finger
		// stays down.
		if (action == MotionEvent.ACTION_UP) {
			activity.adapter.resetBackgrounds();
		}
		Log.e("onTouch01 action:", "" + action);
		return false;
	}
}
