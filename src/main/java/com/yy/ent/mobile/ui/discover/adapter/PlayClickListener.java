/*
 * Starts playing a row's song when its ring view is clicked. The clicked view becomes the
 * adapter's single current player, and the playing position, ring view and play-button holder live
 * in the adapter, shared with the other play listener.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.view.View;

import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.musiclist.RingImageView;
import com.yy.ent.show.ui.R;

final class PlayClickListener implements View.OnClickListener {
	
	final HostMusicListAdapter adapter;
	final int position;
	
	PlayClickListener(HostMusicListAdapter _adapter ,final int _position){
		adapter = _adapter;
		position = _position;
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
			// The clicked view itself must be a RingImageView, or this cast throws.
			adapter.playingRing = (RingImageView)v;
			adapter.playingRing.enable();
			// The album field holds the address handed to the ring controller.
			String songUrl = music.getAlbum();
			adapter.playButtonHolder.setPlayView(adapter.playingRing);
			
			adapter.ringController.play(songUrl);
			adapter.hideKeyboard();
		}
	}

}
