/*
 * Click handler for a row's cover. It makes the row's play button, captured when the row was
 * bound, the current playing view and plays the song's `getAlbum()` URL through the adapter's
 * shared player.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.view.View;

import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.show.ui.R;

final class PlayButtonClickListener implements View.OnClickListener {
	final int position;
	final MusicListAdapter adapter;
	final RingImageView playView;

	PlayButtonClickListener(MusicListAdapter adapter, int position, RingImageView playView) {
		this.adapter = adapter;
		this.position = position;
		this.playView = playView;
	}

	@Override
	public final void onClick(View v) {
		Song song = adapter.songs.get(position);
		if (song != null) {
			// The previous button is reset and the player stopped only when a different row was
			// playing. Clicking the same row again goes straight to `play`.
			if (adapter.playButtonHolder.getPlayView() != null
					&& adapter.playingPosition != position) {
				adapter.playButtonHolder.getPlayView().setProgress(0);
				adapter.playButtonHolder.getPlayView().setImageResource(R.drawable.play);
				adapter.player.stop();
			}
			adapter.playingPosition = position;
			adapter.playingView = playView;
			adapter.playingView.enable();
			String url = song.getAlbum();
			// The holder must point at the new button before `play`, because the player shares
			// this holder.
			adapter.playButtonHolder.setPlayView(adapter.playingView);
			adapter.player.play(url);
			// Called last, because `hideSoftInput` needs `playingView` to be set for its window
			// token.
			adapter.hideSoftInput();
		}
	}
}
