/*
 * Lists songs with a play button on each row, where playingPosition marks the one row in the
 * playing state that drives the shared RingPlayController through playButtonHolder. It also
 * supports searching by name or artist through a Filter. clear and addItems update items and, once
 * getFilter has created the filter, the filter's list too. The filter shares the adapter's list
 * until publishResults replaces items with a filtered list. getView binds rows, records each
 * distinct row view in itemViews so clearItemBackgrounds can whiten them, and attaches listeners
 * built with this adapter and the row position.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.musiclist.PlayButtonHolder;
import com.yy.ent.mobile.ui.musiclist.RingImageView;
import com.yy.ent.mobile.ui.musiclist.RingPlayController;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class HostMusicListAdapter extends BaseAdapter implements Filterable {

	private String tag = "HostMusicListViewAdapter";
	Activity activity;
	Context context;
	
	//播放组件
	PlayButtonHolder playButtonHolder = new PlayButtonHolder();
	/**
	 * The controller works on whatever ring view playButtonHolder currently holds; getView swaps
	 * that view when the playing row is bound to a different view.
	 */
	RingPlayController ringController = new RingPlayController(playButtonHolder);
	/**
	 * Ring view of the playing row as last bound by getView; hideKeyboard borrows its window
	 * token.
	 */
	RingImageView playingRing;
	/**
	 * -1 means no row is playing; getView compares each bound position against it.
	 */
	int playingPosition = -1;
	
	
	private boolean hostMode = false; //用来区分是否显示序号和冠军说明

	// item 数据项
	List<Song> items;
	/**
	 * Every distinct row root handed out by getView, kept so clearItemBackgrounds can reset them;
	 * a recycled view is matched by identity and never added twice.
	 */
	List<View> itemViews;
	
	//过滤器,用于实现搜索功能
	private MusicFilter filter;

	/**
	 * clear, addItems and the filter take this lock; getView reads items without it.
	 */
	private Lock lock;

	/**
	 * 安全获取指定位置的歌曲,越界时返回 null
	 */
	static Song getSongAt(HostMusicListAdapter adapter, int position) {
		// Null and both bounds are checked before reading, so position 5 on a list of 5 songs
		// yields null instead of an exception.
		return adapter.items != null && position >= 0 && position < adapter.items.size() ? adapter.items.get(position) : null;
	}

	/**
	 * The activity serves both as the inflation context and as the source of the input method
	 * service; hostMode starts false, so rows use the second layout and show no index.
	 */
	public HostMusicListAdapter(Activity activity) {

		this.lock = new ReentrantLock();
		this.itemViews = new ArrayList<View>();
		this.items= new ArrayList<Song>();
		this.context = activity;
		this.activity = activity;
		this.hostMode = false;
	}

	/**
	 * 隐藏键盘
	 */
	public final void hideKeyboard() {
		// A window token is needed, so nothing is hidden until some row has been bound as the
		// playing one.
		if(activity != null && playingRing != null) {
			InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(inputMgr != null) {
				inputMgr.hideSoftInputFromWindow(playingRing.getWindowToken(), 0);
			}
		}
	}

	private void lock() {
		this.lock.lock();
	}

	private void unlock() {
		this.lock.unlock();
	}

	public final void clear() {
		this.lock();
		// Playback is stopped before the songs are dropped.
		if(this.ringController != null) {
			this.ringController.stop();
		}
		this.items.clear();
		if(this.filter != null) {
			// The filter's list may be the very object items refers to; clearing it a second time
			// then leaves it empty as before.
			this.filter.items.clear();
		}
		this.unlock();
	}

	public final void addItems(List<Song> items) {
		this.lock();
		this.items.addAll(items);
		// The identity check keeps songs from being added twice while the filter still shares the
		// adapter's list; after a filtered publish the two lists differ and both receive the new
		// songs.
		if(this.filter != null && this.filter.items != this.items) {
			this.filter.items.addAll(items);
		}
		this.unlock();
	}

	public final int getPlayingPosition() {

		return playingPosition;
	}

	/**
	 * 重置播放状态
	 */
	public final void resetPlayState() {

		if(playButtonHolder.getPlayView() != null && ringController != null) {
			ringController.stop();	//销毁播放线程
			playButtonHolder.getPlayView().setProgress(0);
			playButtonHolder.getPlayView().setImageResource(R.drawable.play);
		}
	}

	public final RingImageView getPlayingRing() {
		return playingRing;
	}

	public final void clearItemBackgrounds() {

		for (int i = 0; i < itemViews.size(); i++) {
			itemViews.get(i).setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Reads items without the lock; after a search, items is the filtered list published by
		// the filter.
		final Song song = items.get(position);
		final View view;
		HostMusicViewHolder holder;

		if (convertView == null) {
			holder = new HostMusicViewHolder();
			
			// The layout is chosen only when a row is inflated, so a recycled view keeps the
			// layout it was built with.
			if (hostMode) {
				view = LayoutInflater.from(context).inflate(R.layout.music_list_item, null);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.music_list_item02, null);
			}
			view.setBackgroundResource(R.drawable.message_item_selector);
			holder.index = (TextView) view.findViewById(R.id.index);
			holder.playLayout = (RecycleImageView) view.findViewById(R.id.play_Layout);
			holder.playButton = (RingImageView) view.findViewById(R.id.play_button);
			holder.songName = (TextView) view.findViewById(R.id.song_name);
			holder.singer = (TextView) view.findViewById(R.id.singer);
			holder.firstUser = (TextView)view.findViewById(R.id.first_user);
			holder.tongqu = (TextView) view.findViewById(R.id.tex_tongqu);
			holder.useCount = (TextView) view.findViewById(R.id.useCount);
			view.setTag(holder);

		} else {
			holder = (HostMusicViewHolder) convertView.getTag();
			view = convertView;
		}
		
		//显示使用量
		if("0".equals(song.getFileUrl())) {
			holder.useCount.setVisibility(View.GONE);
		} else {
			holder.useCount.setVisibility(View.VISIBLE);
			holder.useCount.setText(song.getFileUrl() + "个版本");
		}

		//缓存ViewItem Root;
		boolean hasRoot = false;
		for (int i =0; i < itemViews.size(); i++) {
			if (itemViews.get(i) == view) {
				hasRoot = true;
				break;
			}
		}
		// Only a new root is whitened and recorded; a recycled root keeps whatever background it
		// has.
		if (!hasRoot) {
			view.setBackgroundColor(Color.WHITE);
			itemViews.add(view);
		}
		
		//触摸监听
		view.setOnTouchListener(new ItemTouchListener(this));


		final TextView index = holder.index;
		final RecycleImageView playLayout = holder.playLayout;
		final RingImageView playButton = holder.playButton;
		final TextView songName = holder.songName;
		final TextView singer = holder.singer;
		final TextView firstUser = holder.firstUser;
		
		//播放按钮
		if (playingPosition == position) {
			playButton.enable();
			if(playingRing != playButton) {
				playButtonHolder.setPlayView(playButton);
				playingRing.setProgress(0);
				playingRing.postInvalidate();
				playingRing = playButton;	//记录当前播放的 ring
			}
			ringController.startPlayThread();	//启动播放线程
		} else {
			// Every other row is reset, which also clears a recycled view that last displayed the
			// playing row.
			playButton.setProgress(0);
			playButton.disable(); // 图标置为暗色
			playButton.stopRing();// 停止播放线程
			playButton.setPlayIcon();
		}
		//播放监听器
		playButton.setOnClickListener(new PlayClickListener(this, position));
		
		// 0x00000000 is fully transparent, clearing any earlier background before the cover loads.
		playLayout.setBackgroundColor(0x00000000);
		// 播放图标加载封面
		String _argMinCoverUri = song.getDuration();
		ImageManager.instance().loadImage(_argMinCoverUri, playLayout,
				ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);

		//播放按钮响应事件，除了点击button播放，点击icon也播放
		playLayout.setOnClickListener(new PlayRingClickListener(this, position, playButton));
		
		//Item 
		view.setOnClickListener(new UseMusicClickListener(this, position, song));
		
		firstUser.setOnClickListener(new OthersClickListener(this, position));

		
		if (song != null) {
 			songName.setText(song.getName());
			singer.setText(song.getArtist());
			if (hostMode) {
				// The shown index is one-based: position 0 reads "1".
				index.setText("" + (position + 1));
				// The champion line needs both getImageUrl and getLyricUrl non-empty; the name
				// comes from getImageUrl.
				if (!song.getImageUrl().equals("") && !song.getLyricUrl().equals("")) {
					String firstUserStr = "冠军:" + song.getImageUrl();
					SpannableString spannableString = new SpannableString(firstUserStr);
					// Start 3 skips the three-character "冠军:" prefix, so only the name is
					// coloured; for "冠军:Ann" characters 3 to 6 are blue.
					spannableString.setSpan(new ForegroundColorSpan(Color.rgb(69, 171, 236)), 3, firstUserStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					firstUser.setText(spannableString);

				} else {
					firstUser.setText("");
				}
			} else {
				index.setText("");
				firstUser.setText("");
			}
		}
		
		holder.tongqu.setOnClickListener(new OpusClickListener(this, song));
		
		return view;
	}

	
	final class HostMusicViewHolder {
		TextView index;
		RecycleImageView playLayout;
		RingImageView playButton;
		TextView songName;
		TextView singer;
		TextView firstUser;
		TextView tongqu;
		TextView useCount;
	}
	
	//过滤器,用于实现搜索功能
	private final class MusicFilter extends Filter {
		
		/**
		 * The list searched by this filter, taken from the adapter's items when getFilter first
		 * runs; it stays that object even after publishResults gives the adapter a new list.
		 */
		private List<Song> items;
		
		public MusicFilter(List<Song> items) {
			this.items = items;
		}
		@Override
		protected final FilterResults performFiltering(CharSequence constraint) {
			
			FilterResults result = new FilterResults();
			// A null or empty constraint returns the source list itself, not a copy, so publishing
			// it makes the adapter and the filter share one list again.
			if (constraint != null && constraint.length() != 0) {
				//有搜索关键字
				List<Song> newSongs = new ArrayList<Song>();
				// The lock is held while iterating so clear or addItems cannot change the list
				// mid-scan.
				HostMusicListAdapter.this.lock();
				try {
				for (Song song : items) {
					// Case is ignored by upper-casing both sides; a song that matches on both name
					// and artist is added once, because the artist test sits in the else branch.
					if (song.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
						//过滤歌名
						newSongs.add(song);
					} else if (song.getArtist().toUpperCase().contains(constraint.toString().toUpperCase())) {
						//过滤歌手
						newSongs.add(song);
					}
				}
				} finally {
					HostMusicListAdapter.this.unlock();
				}
				result.values = newSongs;
				result.count = newSongs.size();
			} else {
				
				result.values = items;
				result.count = items.size();
			}
			return result;
		}

		@Override
		protected final void publishResults(CharSequence constraint, FilterResults results) {
			
			// Filter delivers this on the UI thread; the result list becomes what getCount and
			// getView read.
			HostMusicListAdapter.this.items = (List<Song>) results.values;
			HostMusicListAdapter.this.notifyDataSetChanged();
		}
	}



	@Override
	public final Filter getFilter() {
		// Created on the first call and reused afterwards, so it keeps searching the list that
		// items held at that moment.
		if (filter == null) {
			filter = new MusicFilter(this.items);
		}
		return filter;
	}
	
	
}
