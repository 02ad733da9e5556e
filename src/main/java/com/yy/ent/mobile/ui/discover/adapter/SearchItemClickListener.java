/*
 * Row click for a search result that replaces the adapter's shared PlayerController with a new
 * one. It then posts "start_player" with the row's title, music address, music id and that new
 * controller.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.view.View;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.mobile.model.MusicList;
import com.yy.ent.mobile.ui.discover.PlayerController;

final class SearchItemClickListener implements View.OnClickListener {
	
	final SearchMusicAdapter adapter;
	final int position;
	
	SearchItemClickListener(SearchMusicAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		
		// Later play-button taps in SearchPlayClickListener bind their views to this new
		// controller, since they read adapter.musicPlayer.
		adapter.musicPlayer = new PlayerController();
		MusicList musics = adapter.musicLists.get(position);
		
		Cherry.notityUI("start_player", musics.getTitle(), musics.getMusic_uri(), musics.getMusicid(), adapter.musicPlayer);

	}

}
