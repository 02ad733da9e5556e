/*
 * Forwards every focus change, gained or lost, on the music list's search field to
 * `MusicListActivity.onSearchFocusChanged`.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.view.View;

final class MusicListFocusListener implements View.OnFocusChangeListener {
	final MusicListActivity activity;
	
	MusicListFocusListener(MusicListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		activity.onSearchFocusChanged();
	}
}
