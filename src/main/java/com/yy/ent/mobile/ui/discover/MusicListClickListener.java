/*
 * Click handler that opens MusicListActivity through the DiscoverFragment it was created with.
 */
package com.yy.ent.mobile.ui.discover;

import android.view.View;

import com.yy.ent.mobile.ui.musiclist.MusicListActivity;

final class MusicListClickListener implements View.OnClickListener {
	final DiscoverFragment fragment;
	MusicListClickListener(DiscoverFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public final void onClick(View v) {
		fragment.startActivity(MusicListActivity.class);
	}

	
}
