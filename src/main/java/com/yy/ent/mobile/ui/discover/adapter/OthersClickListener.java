/*
 * Opens another user's profile screen from a list row; on click it looks up the song at the stored
 * position and passes its lyric URL value as the profile uid.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.personal.OthersActivity;

final class OthersClickListener implements View.OnClickListener {

	final HostMusicListAdapter adapter;
	final int position;
	
	OthersClickListener(HostMusicListAdapter _adapter,final int _position){
		adapter = _adapter;
		position = _position;
	}
	
	@Override
	public void onClick(View v) {
		// The song is fetched at click time from the position, not captured when bound; a null
		// song or an empty value means nothing happens.
		Song music = HostMusicListAdapter.getSongAt(adapter, position);
		if(music != null&&!music.getLyricUrl().equals("")){
			try{
				String uid = music.getLyricUrl();
				Intent i = new Intent(adapter.context,OthersActivity.class);
				i.putExtra( "personal_activity_arg_uid" , uid);
				adapter.activity.startActivity(i);
			}catch(NumberFormatException e){
				Log.d("uid:", music.getLyricUrl());
			}
		}
	}
	
}
