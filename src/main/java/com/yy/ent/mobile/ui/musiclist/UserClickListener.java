/*
 * Opens `OthersActivity` for the user whose uid is the song's `getLyricUrl()` value, passed under
 * "personal_activity_arg_uid".
 */
package com.yy.ent.mobile.ui.musiclist;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.personal.OthersActivity;

final class UserClickListener implements View.OnClickListener {
	final int position;
	final MusicListAdapter adapter;

	UserClickListener(MusicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Song song = adapter.songs.get(position);
		// An empty uid means the row has no user, so the click does nothing.
		if (song != null && !song.getLyricUrl().equals("")) {
			try {
				String uid = song.getLyricUrl();
				Intent intent = new Intent(adapter.context, OthersActivity.class);
				intent.putExtra("personal_activity_arg_uid", uid);
				adapter.activity.startActivity(intent);
			} catch (NumberFormatException e) {
				Log.d("uid:", song.getLyricUrl());
			}
		}
	}

}
