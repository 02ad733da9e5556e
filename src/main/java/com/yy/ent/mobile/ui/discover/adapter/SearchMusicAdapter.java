/*
 * Lists search results with cover, title, author and a play button, and keeps the playback state
 * that SearchPlayClickListener and SearchItemClickListener read and write. That state is the
 * playing row and music id, that row's holder, per-position pause flags and the shared
 * PlayerController. setMusicLists replaces the list and marks each position as not paused. getView
 * binds text and cover and attaches both listeners with the current position.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.model.MusicList;
import com.yy.ent.mobile.ui.discover.PlayerController;
import com.yy.ent.mobile.ui.discover.PlayerViewHolder;
import com.yy.ent.mobile.ui.widget.YPProgress;
import com.yy.ent.show.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SearchMusicAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	List<MusicList> musicLists;
	/**
	 * Keyed by row position, not music id; true means paused, and SearchPlayClickListener flips it
	 * on repeated taps of the same row.
	 */
	Map<Integer, Boolean> playStates = new HashMap<Integer, Boolean>();
	/**
	 * Music id of the last play-button tap, compared in SearchPlayClickListener before posting a
	 * new "down_music".
	 */
	String playingMusicId;
	/**
	 * Starts at -1 (none), so the first click on any row is not taken for a second tap.
	 */
	int playingPosition = -1;
	/**
	 * Holder of the row tapped last, so its button and progress views can be reset when another
	 * row starts playing.
	 */
	SearchViewHolder playingHolder;
	/**
	 * Shared holder the player is pointed at; each play tap refills it with the tapped row's
	 * views.
	 */
	PlayerViewHolder playStateHolder = new PlayerViewHolder();
	/**
	 * SearchItemClickListener replaces this on each row click.
	 */
	PlayerController musicPlayer = new PlayerController();
	
	public SearchMusicAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	public final void setMusicLists(List<MusicList> musics) {
		this.musicLists = musics;
		// The loop runs only for a non-null list.
		for (int i = 0; musicLists != null && i < musicLists.size(); i++) {
			playStates.put(i, false);
		}
		this.notifyDataSetChanged();
		Log.d("SearchAdapter", "setData-----");
	}

	public final int getCount() {
		return this.musicLists == null ? 0 : this.musicLists.size();
	}

	public final Object getItem(int position) {
		return this.musicLists.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		SearchViewHolder viewHolder;
		if (view == null) {
			Log.d("SearchAdapter", "view is  null");
			viewHolder = new SearchViewHolder();
			view = inflater.inflate(R.layout.item_search, null, false);
			viewHolder.cover = (RecycleImageView) view.findViewById(R.id.search_img_icon);
			viewHolder.title = (TextView)view.findViewById(R.id.serach_item_title);
			viewHolder.author = (TextView)view.findViewById(R.id.serach_item_author);
			viewHolder.playButton = (Button) view.findViewById(R.id.item_search_btn_play_music);
			viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.item_search__progress);
			viewHolder.playProgress = (YPProgress) view.findViewById(R.id.item_search_play_progress);
			view.setTag(viewHolder);
		} else {
			Log.d("SearchAdapter", "view is  new");
			viewHolder = (SearchViewHolder)view.getTag();
		}
		
		// Positions come from getCount, so the list is non-null whenever this runs.
		viewHolder.author.setText(this.musicLists.get(position).getAuthor());
		viewHolder.title.setText(this.musicLists.get(position).getTitle());
		ImageManager.instance().loadImage(musicLists.get(position).getCover_uri(), 
				viewHolder.cover,
				ImageConfig.defaultImageConfig(), 
				R.drawable.default_load_cover);
		// Listeners are rebuilt on each bind because a recycled row changes position; the play
		// listener also keeps this row's holder.
		viewHolder.playButton.setOnClickListener(new SearchPlayClickListener(this, viewHolder, position));
		view.setOnClickListener(new SearchItemClickListener(this, position));
		
		return view;
	}
	
	final class SearchViewHolder {
		private RecycleImageView cover;
		private TextView title,author;
		Button playButton;
		ProgressBar progressBar;
		YPProgress playProgress;
	}
}
