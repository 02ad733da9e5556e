/*
 * Backs a song ListView: `songs` holds the rows, and `getView` binds each row and attaches
 * per-position click listeners that start playback, open screens or pick users. Playback state is
 * shared by `playingPosition`, `playingView`, the `PlayButtonHolder` and the `RingPlayController`
 * built on that holder; the click listeners write this state and `getView` reapplies it to
 * recycled rows. A lazily created `MusicFilter` narrows the list by name or artist. After
 * filtering, `songs` may point at the filtered list while the filter keeps the full one, so
 * `clear` and `addSongs` update both.
 */
package com.yy.ent.mobile.ui.musiclist;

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
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MusicListAdapter extends BaseAdapter implements Filterable {

	Activity activity;
	Context context;
	List<Song> songs = new ArrayList<Song>();
	PlayButtonHolder playButtonHolder = new PlayButtonHolder();
	/**
	 * The player is built on the same holder the adapter updates, so it reaches whichever button
	 * is current.
	 */
	RingPlayController player = new RingPlayController(playButtonHolder);
	RingImageView playingView;
	/**
	 * -1 means no row is playing; the click listeners set it to the clicked position.
	 */
	int playingPosition = -1;
	private MusicFilter musicFilter;
	/**
	 * Picks the row layout at inflation time and whether rank number and champion text are shown;
	 * the constructor sets it to true.
	 */
	private boolean rankMode = false;
	/**
	 * Guards songs in clear, addSongs, getSongCount and the filter. getView and getItem read the
	 * list without taking it.
	 */
	private Lock lock = new ReentrantLock();
	// every row view created so far, so their backgrounds can be reset
	private List<View> rowViews = new ArrayList<View>();

	final class ViewHolder {
		TextView songNameView;
		RecycleImageView coverView;
		RingImageView playButton;
		TextView indexView;
		TextView singerView;
		TextView firstUserView;
		TextView useCountView;
		TextView tongquView;
	}

	public MusicListAdapter(Activity _activity) {
		this.context = _activity;
		this.activity = _activity;
		this.rankMode = true;

	}

	/**
	 * Uses the playing button's window token, so nothing happens until a row has been played.
	 */
	public final void hideSoftInput() {
		if (activity == null) {
			return;
		}
		if(playingView == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(playingView.getWindowToken(), 0);
		}
	}

	private void lockList() {
		lock.lock();
	}

	private void unlockList() {
		lock.unlock();
	}

	/**
	 * The identity check skips the filter's list when it is the same list as `songs`, such as
	 * after an empty constraint was published. This keeps one list from being handled twice.
	 */
	public final void clear() {
		lockList();
		if (player != null)
			player.stop();
		songs.clear();
		if (musicFilter != null && musicFilter.songs != songs)
			musicFilter.songs.clear();
		unlockList();
	}

	/**
	 * Example: after a filter publishes a 2-song result, `songs` is that result and the filter
	 * holds the full list, so a new batch goes into both.
	 */
	public final void addSongs(List<Song> musics) {
		lockList();
		songs.addAll(musics);
		if (musicFilter != null && musicFilter.songs != songs)
			musicFilter.songs.addAll(musics);
		unlockList();
	}

	public final int getSongCount() {
		lockList();
		int count = songs.size();
		unlockList();
		return count;
	}

	public final int getPlayingPosition() {
		return playingPosition;
	}

	public final void stopPlaying() {
		if (playButtonHolder.getPlayView() != null && player != null) {
			player.stop();
			playButtonHolder.getPlayView().setProgress(0);
			playButtonHolder.getPlayView().setImageResource(R.drawable.play);
		}
	}

	public final RingImageView getPlayingView() {
		return playingView;
	}

	/**
	 * Walks every row view recorded by `getView`, including ones not on screen now.
	 */
	public final void resetBackgrounds() {
		for (int i = 0; i < rowViews.size(); i++) {
			View tmp = rowViews.get(i);
			tmp.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public final int getCount() {
		return this.songs.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.songs.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Reads `songs` without the lock and calls `get(position)`, so the position must be within the
	 * current list.
	 */
	@Override
	public final View getView(final int position, View contentView, ViewGroup parent) {
		final Song song = this.songs.get(position);
		ViewHolder viewHolder;
		// A recycled `contentView` keeps the layout it was inflated with, even if `rankMode` has
		// changed since.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			if (rankMode) {
				contentView = LayoutInflater.from(context).inflate(R.layout.music_list_item, null);
			} else {
				contentView = LayoutInflater.from(context).inflate(R.layout.music_list_item02, null);
			}
			viewHolder.indexView = (TextView) contentView.findViewById(R.id.index);
			viewHolder.coverView = (RecycleImageView) contentView.findViewById(R.id.play_Layout);
			viewHolder.playButton = (RingImageView) contentView.findViewById(R.id.play_button);
			viewHolder.songNameView = (TextView) contentView.findViewById(R.id.song_name);
			viewHolder.singerView = (TextView) contentView.findViewById(R.id.singer);
			viewHolder.firstUserView = (TextView) contentView.findViewById(R.id.first_user);
			viewHolder.tongquView = (TextView) contentView.findViewById(R.id.tex_tongqu);
			viewHolder.useCountView = (TextView) contentView.findViewById(R.id.useCount);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		boolean exist = false;
		// Identity scan, so each row view is recorded and whitened only once, the first time it is
		// bound.
		for (int i = 0; i < rowViews.size(); i++) {
			View tmp = rowViews.get(i);
			if (tmp == contentView) {
				exist = true;
				break;
			}
		}
		if (exist == false) {
			contentView.setBackgroundColor(Color.WHITE);
			rowViews.add(contentView);
		}

		// Listeners are made fresh on every bind, because a recycled row now stands for a
		// different position.
		viewHolder.tongquView.setOnClickListener(new OpusClickListener(this, position));

		// Recycling can bind the playing position to a different button. The holder is then moved
		// to the new button, and the old button's progress is cleared before `playingView` is
		// switched.
		if (playingPosition == position) {
			viewHolder.playButton.enable();
			if (playingView != viewHolder.playButton) {
				playButtonHolder.setPlayView(viewHolder.playButton);
				playingView.setProgress(0);
				playingView.postInvalidate();
				playingView = viewHolder.playButton;
			}
			player.startPlayThread();
		} else {
			// Rows that are not playing are reset, so a recycled view does not show another row's
			// ring or progress.
			viewHolder.playButton.setProgress(0);
			viewHolder.playButton.disable();
			viewHolder.playButton.stopRing();
			viewHolder.playButton.setPlayIcon();
		}
		final RingImageView rif = viewHolder.playButton;
		viewHolder.playButton.setOnClickListener(new PlayClickListener(this, position));
		// The cover image is loaded from the value returned by `getDuration()`.
		ImageManager.instance().loadImage(song.getDuration(), viewHolder.coverView,
				ImageConfig.defaultImageConfig(), 0);
		viewHolder.coverView.setOnClickListener(new PlayButtonClickListener(this, position, rif));
		contentView.setOnClickListener(new ShootClickListener(this, position));
		viewHolder.firstUserView.setOnClickListener(new UserClickListener(this, position));

		if (song != null) {
			// Example: a `getFileUrl()` of "12" shows "12个版本"; null or "0" shows nothing.
			if (song.getFileUrl() != null && !song.getFileUrl().equals("0")) {
				viewHolder.useCountView.setText(song.getFileUrl() + "个版本");
			} else {
				viewHolder.useCountView.setText("");
			}
			viewHolder.songNameView.setText(song.getName());
			viewHolder.singerView.setText(song.getArtist());

			if (rankMode) {
				// The index is 1-based: position 0 shows "1".
				viewHolder.indexView.setText((position + 1) + "");
				// Champion text is shown only when both `getImageUrl()` and `getLyricUrl()` are
				// non-empty.
				if (!(song.getImageUrl().equals("") || song.getLyricUrl().equals(""))) {
					String jiInfo = "冠军:" + song.getImageUrl();
					SpannableString spannableString = new SpannableString(jiInfo);
					ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(69, 171, 236));
					// The span starts at 3, past the three-character prefix, so only the value
					// after "冠军:" is colored.
					spannableString.setSpan(fcs, 3, jiInfo.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					viewHolder.firstUserView.setText(spannableString);
				} else {
					viewHolder.firstUserView.setText("");
				}
			} else {
				viewHolder.indexView.setText("");
				viewHolder.firstUserView.setText("");
			}
		}
		return contentView;
	}

	/**
	 * The filter is created once and captures the list `songs` points at in that moment.
	 */
	@Override
	public final Filter getFilter() {
		if (musicFilter == null) {
			musicFilter = new MusicFilter(songs);
		}
		return musicFilter;
	}

	public final void setRankMode(boolean rankMode) {
		this.rankMode = rankMode;
	}

	private final class MusicFilter extends Filter {

		private List<Song> songs;

		public MusicFilter(List<Song> orignal) {
			this.songs = orignal;
		}

		/**
		 * Android's `Filter` runs this off the UI thread, so it takes the list lock while it
		 * reads.
		 */
		@Override
		protected final FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			lockList();
			try {
			// An empty or null constraint returns the captured full list itself, so publishing it
			// restores every row.
			if (constraint == null || constraint.length() == 0) {
				results.values = songs;
				results.count = songs.size();
			} else {
				List<Song> filterSongs = new ArrayList<Song>();

				for (Song song : songs) {
					// Case-insensitive substring match on name first, then artist; the else-if
					// adds each song at most once. Example: "lov" matches a song named "Love
					// Story".
					if (song.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
						filterSongs.add(song);
					} else if (song.getArtist().toUpperCase()
							.contains(constraint.toString().toUpperCase())) {
						filterSongs.add(song);
					}
				}
				results.values = filterSongs;
				results.count = filterSongs.size();
			}
			} finally {
				unlockList();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void publishResults(CharSequence constraint, FilterResults results) {
			// This replaces the adapter's list reference instead of copying. Later addSongs calls
			// go into whichever list is current and also into the captured list.
			MusicListAdapter.this.songs = (List<Song>) results.values;
			// Rows are rebound against the newly published list.
			MusicListAdapter.this.notifyDataSetChanged();
		}

	}
}
