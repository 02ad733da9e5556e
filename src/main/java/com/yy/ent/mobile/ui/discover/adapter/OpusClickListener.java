/*
 * Opens the opus screen for one song when its row view is clicked, passing the song id in a bundle
 * under "musicid".
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.discover.DiscoverOpusActivity;

final class OpusClickListener implements View.OnClickListener {
	
	final Song music;
	final HostMusicListAdapter adapter;
	
	OpusClickListener(HostMusicListAdapter _adapter,Song _music){
		adapter = _adapter;
		music = _music;
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(adapter.activity,DiscoverOpusActivity.class);
		Bundle bd = new Bundle();
		// String concatenation turns the id into text, so the receiving screen must read this
		// extra as a string.
		bd.putString("musicid", music.getId()+"");
		intent.putExtras(bd);
		adapter.activity.startActivity(intent);
	}
}
