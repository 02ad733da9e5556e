/*
 * Click handler for a row's play button. The clicked view becomes the current playing view, any
 * other playing row is stopped and reset, and the song's `getAlbum()` URL is played.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.view.View;

import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.show.ui.R;

final class PlayClickListener implements View.OnClickListener {
	final int position;
	final MusicListAdapter adapter;

	PlayClickListener(MusicListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		Song song = adapter.songs.get(position);
		if (song != null) {
			if (adapter.playButtonHolder.getPlayView() != null
					&& adapter.playingPosition != position) {
				adapter.playButtonHolder.getPlayView().setProgress(0);
				adapter.playButtonHolder.getPlayView().setImageResource(R.drawable.play);
				adapter.player.stop();
			}
			adapter.playingPosition = position;
			// The clicked view is cast directly, so this listener must only be attached to a
			// `RingImageView`.
			adapter.playingView = (RingImageView) v;
			adapter.playingView.enable();
			String url = song.getAlbum();
			adapter.playButtonHolder.setPlayView(adapter.playingView);
			adapter.player.play(url);
			adapter.hideSoftInput();
		}
	}
}
