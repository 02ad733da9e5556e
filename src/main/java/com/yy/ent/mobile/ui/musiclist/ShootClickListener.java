/*
 * Row click handler that opens `CameraActivity` with the song's `getAlbum()` value, name and id.
 * It then sends the same three values through `Cherry.notityUI` under "download_music_from_music".
 */
package com.yy.ent.mobile.ui.musiclist;

import android.content.Intent;
import android.view.View;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.camera.CameraActivity;

final class ShootClickListener implements View.OnClickListener {

	final MusicListAdapter adapter;
	final int position;

	ShootClickListener(MusicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;

	}

	@Override
	public final void onClick(View v) {
		final Song song = adapter.songs.get(position);

		Intent intent = new Intent(adapter.context, CameraActivity.class);
		if (song != null) {
			try {
				String uri = song.getAlbum();
				String title = song.getName();
				String musicId = song.getId() + "";
				intent.putExtra("uri", uri);
				intent.putExtra("title", title);
				intent.putExtra("musicId", musicId);
				// REORDER_TO_FRONT brings a running `CameraActivity` to the front instead of
				// stacking a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				adapter.activity.startActivity(intent);
				// Runs only after `startActivity` returns without throwing; any runtime exception
				// skips it and logs `getLyricUrl()`.
				Cherry.notityUI("download_music_from_music", title, uri, musicId);
			} catch (NullPointerException e) {
				MLog.error("uid:", song.getLyricUrl());
			} catch (RuntimeException e) {
				MLog.error("uid:", song.getLyricUrl());
			}
		}
	}

}
