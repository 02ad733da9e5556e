/*
 * Runs the same playback switch as the plain play listener, but records and enables a ring view
 * fixed at construction instead of the clicked view, so a different view in the row can start the
 * song.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.view.View;

import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.musiclist.RingImageView;
import com.yy.ent.show.ui.R;

final class PlayRingClickListener implements View.OnClickListener {

	final HostMusicListAdapter adapter;
	final int position;
	final RingImageView ring;
	
	PlayRingClickListener(HostMusicListAdapter _adapter,final int _position,final RingImageView _ring){
		adapter = _adapter;
		position = _position;
		ring = _ring;
	}

	@Override
	public void onClick(View v) {
		Song music = HostMusicListAdapter.getSongAt(adapter, position);
		if(music != null){
			// stop the ring of a different item that is still playing
			if(adapter.playButtonHolder.getPlayView() != null&&adapter.playingPosition != position){
				adapter.playButtonHolder.getPlayView().setProgress(0);
				adapter.playButtonHolder.getPlayView().setImageResource(R.drawable.play);
				adapter.ringController.stop();
			}
			adapter.playingPosition = position;
			adapter.playingRing = ring;
			adapter.playingRing.enable();
			String songUrl = music.getAlbum();
			// The holder must point at the new ring so the next switch resets the right view.
			adapter.playButtonHolder.setPlayView(adapter.playingRing);
			adapter.ringController.play(songUrl);
			adapter.hideKeyboard();
		}
	}
	
}
