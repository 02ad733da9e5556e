/*
 * Play-button handler for one search row. It points the shared player at this row's button,
 * progress bar and seek bar, and posts "down_music" when the music id differs from the last one. A
 * tap on a new row resets the previous row's views and marks the new row not paused; repeated taps
 * on the same row toggle pause and continue. The row is recorded as playing at the end.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.view.View;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.mobile.model.MusicList;
import com.yy.ent.show.ui.R;

final class SearchPlayClickListener implements View.OnClickListener {

	final SearchMusicAdapter adapter;
	final SearchMusicAdapter.SearchViewHolder holder;
	final int position;
	
	SearchPlayClickListener(SearchMusicAdapter adapter, SearchMusicAdapter.SearchViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		
		adapter.playStateHolder.setPlayButton(holder.playButton);
		adapter.playStateHolder.setProgressBar(holder.progressBar);
		adapter.playStateHolder.setSeekBar(holder.playProgress);
		adapter.musicPlayer.setViewHolder(adapter.playStateHolder);
		MusicList mList = adapter.musicLists.get(position);
		
		//判断是否为正在播放的音乐
		if (adapter.playingMusicId != mList.getMusicid()) {
			Cherry.notityUI("down_music", mList.getMusic_uri(), adapter.musicPlayer);
		}
		adapter.playingMusicId = mList.getMusicid();
		
		//判断点击的音乐是否为正在播放的音乐，修改button的播放状态
		if (adapter.playingPosition != position) {  //上一个播放状态修改
			// Resets the views of the row clicked last, if any row was clicked before.
			if (adapter.playingHolder != null) {
				adapter.playingHolder.playButton.setBackgroundResource(R.drawable.play);
				adapter.playingHolder.progressBar.setVisibility(View.GONE);
				adapter.playingHolder.playProgress.setVisibility(View.GONE);
			}
			// The first tap leaves the row not paused, so taps 1, 2 and 3 on one row give play,
			// pause and continue.
			adapter.playStates.put(position, false);
		} else {
			if (adapter.playStates.get(position)) { 	// 原本暂停状态，下一步 播放状态
				adapter.playStates.put(position, false);
				Cherry.notityUI("continue_play_music");
			} else {		// 原本播放状态，下一步 暂停状态
				adapter.playStates.put(position, true);	
				Cherry.notityUI("music_pause");
			}
		}
		// Recorded after the branch so the comparison above still sees the previous row.
		adapter.playingPosition = position;
		adapter.playingHolder = holder;
	}

}
