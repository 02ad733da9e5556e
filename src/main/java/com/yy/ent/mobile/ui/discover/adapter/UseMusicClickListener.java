/*
 * Hands a row's song to the camera screen on click: its album URL, name and id go in as extras,
 * the screen is started, then a UI notification with the same title, URL and id is posted.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Intent;
import android.view.View;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.camera.CameraActivity;

final class UseMusicClickListener implements View.OnClickListener {

	final HostMusicListAdapter adapter;
	final int position;
	final Song music;
	
	UseMusicClickListener(HostMusicListAdapter _adapter,final int _position,Song _music){
		adapter = _adapter;
		position = _position;
		music = _music;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent(adapter.context,CameraActivity.class);
		try{
			// This local lookup shadows the field captured at construction; the field is only read
			// in the catch blocks.
			Song music = HostMusicListAdapter.getSongAt(adapter, position);
			if(music != null){
				String url = music.getAlbum();
				String title = music.getName();
				// The id is turned into text by concatenation before being passed on.
				String id = music.getId()+"";
				intent.putExtra("uri", url);
				intent.putExtra("title", title);
				intent.putExtra("musicId", (id));
				intent.addFlags(131072);
				adapter.activity.startActivity(intent);
				// Posted only when the song was found, after the camera screen has been started.
				Cherry.notityUI("download_music_from_music", title,url,id);
			}
		}catch(NullPointerException e){
			MLog.error("uid:", music.getLyricUrl());
		}catch(RuntimeException e){
			MLog.error("uid:", music.getLyricUrl());
		}
	}
	
}
