/*
 * Backs a list of music items where each row can preview its song inline, open the camera screen
 * with that song, or open the profile of the row's first user. All rows share one MediaPlayerPanel
 * and MediaPlayerController pair. Clicking a row's play button or cover rebinds the panel to that
 * row's RingImageView and records the row in currentItemPosition and currentItem. getView compares
 * those values to each position, so only the selected row shows an enabled, progressing button.
 * setMusicList and filter results swap the musicList reference, stop playback and reset the
 * selection to -1, because old positions no longer match the new list.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.musiclist.MusicListViewItemData;
import com.yy.ent.mobile.ui.camera.CameraActivity;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HostMusicListViewAdapter extends BaseAdapter implements Filterable {
	private String TAG = "HostMusicListViewAdapter";
	private Context context;
	private List<MusicListViewItemData> musicList;
	private MediaPlayerController mediaPlayerController;
	private MediaPlayerPanel mediaPlayerPanel;
	private Activity preActivity;
	/**
	 * Position of the row bound to the player, or -1 when none; set only by the play-button and
	 * cover click handlers.
	 */
	private int currentItemPosition;
	/**
	 * Chooses the item layout and whether the 1-based index and first-user line are filled in.
	 */
	private boolean ranking;
	private ListFilter filter;
	/**
	 * Every distinct row view this adapter has handed out, kept so a touch can reset the highlight
	 * on all the others. It grows with the number of recycled views, not with the song count.
	 */
	private List<View> viewList;
	/**
	 * Play button of the selected row; also supplies the window token used by hideSoftKeyboard.
	 */
	private RingImageView currentItem;
	/**
	 * Taken by the list mutators and getMusicListSize; getView, getCount and the filter read
	 * musicList without it.
	 */
	private Lock musicListLock;
	
	public HostMusicListViewAdapter(Activity preActivity,boolean passRanking){
		super();
		mediaPlayerPanel = new MediaPlayerPanel();
		mediaPlayerController = new MediaPlayerController(mediaPlayerPanel);
		currentItemPosition = -1;
		ranking = false;
		musicListLock = new ReentrantLock();
		viewList = new ArrayList<View>();
		musicList = new ArrayList<MusicListViewItemData>();
		context = preActivity;
		this.preActivity = preActivity;
		ranking = passRanking;
		
	}
	
	public final void hideSoftKeyboard() {
		// Without a selected row there is no view to take a window token from, so nothing is
		// hidden.
		if (preActivity == null || currentItem == null) {
			return;
		}

		InputMethodManager setSoftKeyboard = (InputMethodManager) preActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if(setSoftKeyboard != null){
			setSoftKeyboard.hideSoftInputFromWindow(currentItem.getWindowToken(), 0);
		}
	}

	
	private void LockMusicList() {
		musicListLock.lock();
	}

	private void UnlockMusicList() {
		musicListLock.unlock();
	}

	/**
	 * Keeps the caller's list object rather than a copy. The filter's base list is repointed too,
	 * so later filtering searches the new data instead of the old.
	 */
	public void setMusicList(List<MusicListViewItemData> MusicList0) {
		LockMusicList();
		stopPlay();
		currentItemPosition = -1;
		musicList = MusicList0;
		if( filter != null ) {
			filter.original = MusicList0;
		}
		UnlockMusicList();
	}

	/**
	 * Empties the current list in place, so a filter base that is the same object is emptied as
	 * well. Unlike stopPlay, it leaves the bound button's progress and icon unchanged.
	 */
	public void clearMusicList() {
		LockMusicList();
		//停止音乐的播放
		if( mediaPlayerController != null )
			mediaPlayerController.stop();
		currentItemPosition = -1;
		musicList.clear();
		UnlockMusicList();
	}

	/**
	 * Appends in place, so a filter base sharing this object sees the new items too.
	 */
	public void addAllToMusicList(List<MusicListViewItemData> musicList) {
		LockMusicList();
		this.musicList.addAll(musicList);
		UnlockMusicList();
	}
	public int getMusicListSize() {
		LockMusicList();
		int size = musicList.size();
		UnlockMusicList();
		return size;
	}
	public int getCurrentItemPosition(){
			return currentItemPosition;
	}
	
	public void stopPlay(){
		// Does nothing until some click has bound a play button to the panel.
		if(mediaPlayerPanel.getPlayBtn() != null && mediaPlayerController!=null)
		{
			mediaPlayerController.stop();
			mediaPlayerPanel.getPlayBtn().setProgress(0);
			mediaPlayerPanel.getPlayBtn().setImageResource(R.drawable.play);
		}
	}
	
	public RingImageView getCurrentItem(){
		return currentItem;
	}

	public void updateItemsBackgroundColor()
	{

		// Clears the touch highlight from every tracked row.
		for(int i=0 ; i<viewList.size() ;i++)
		{
			
			viewList.get(i).setBackgroundColor(Color.WHITE);
		}
	}
	@Override
	public int getCount() {
		
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final MusicListViewItemData music = musicList.get(pos);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (ranking) {
			convertView = LayoutInflater.from(context).inflate(
						R.layout.music_list_item, null);
			}
			else {
				convertView = LayoutInflater.from(context).inflate(
					 	R.layout.music_list_item02, null);
			}
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.play_layout =  (RecycleImageView) convertView
						.findViewById(R.id.play_Layout);
			holder.play_button = (RingImageView) convertView.findViewById(R.id.play_button);
			holder.song_name = (TextView) convertView.findViewById(R.id.song_name);
			holder.singer = (TextView) convertView.findViewById(R.id.singer);
			holder.firstUser = (TextView) convertView.findViewById(R.id.first_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//记录ConvertView
		boolean bExit = false;
		// Identity check, so each recycled view is recorded once. A ListView cycling through 8
		// views over 100 songs leaves 8 entries.
		for (int i = 0; i <viewList.size(); i++) {
			if(viewList.get(i)== convertView)
			{
				bExit = true;
				break;
			}
		}
		if( bExit == false)
		{
			convertView.setBackgroundColor(Color.WHITE);
			viewList.add(convertView);
		}
		// Highlights only the touched row. Returning false lets the click listeners below still
		// receive the gesture.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				for(int i=0 ; i<viewList.size() ;i++)
				{
					if(viewList.get(i)!= v)
						viewList.get(i).setBackgroundColor(Color.WHITE);
					
				}
				// Black at alpha 15 of 255 gives a faint grey tint.
				v.setBackgroundColor(Color.argb(15, 0, 0, 0));
				return false;
			}
		});
		final TextView index = holder.index;
		final RecycleImageView play_layout = holder.play_layout;
		final RingImageView play_button = holder.play_button;
		TextView song_name = holder.song_name;
		TextView singer = holder.singer;
		TextView firstUser = holder.firstUser;
		
		// A recycled view may now show the selected row. The panel is moved onto this view's
		// button, and the old button's progress is cleared so its ring stops drawing. currentItem
		// is non-null here because the click handlers set it together with currentItemPosition.
		if (currentItemPosition == pos) {
			play_button.enable();
			if (currentItem != play_button) {
				mediaPlayerPanel.setPlayBtn(play_button);
				currentItem.setProgress(0);
				currentItem.postInvalidate();
				currentItem = play_button;
			}
			mediaPlayerController.UpdateMediaPlayerPanel();
		}
		else {
			play_button.setProgress(0);
			play_button.disable();
			play_button.stopRing();
			play_button.setPlayIcon();
		}
		play_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// pos is captured at bind time and read from whichever list musicList refers
					// to when the click arrives.
					MusicListViewItemData music = musicList.get(pos);
					if (music != null) {
						// Switching rows stops the previous song and resets the previous button
						// before this row takes over the panel.
						if (mediaPlayerPanel.getPlayBtn() != null
								&& currentItemPosition != pos) {
							mediaPlayerPanel.getPlayBtn().setProgress(0);	
							mediaPlayerPanel.getPlayBtn().setImageResource(R.drawable.play);
							mediaPlayerController.stop();
						}
						currentItemPosition = pos;
							currentItem = (RingImageView) v;
							currentItem
									.enable();
						String url = music.getSongUrl();
						mediaPlayerPanel.setPlayBtn(currentItem);
						mediaPlayerController.onTouched(url);
						hideSoftKeyboard();
					} 
						
					}

		});
		play_layout.setBackgroundColor(Color.TRANSPARENT);
		if (music.getSongIconBitmap() != null) {
			play_layout.setImageBitmap(music.getSongIconBitmap());
		} else {
			play_layout.setImageResource(R.drawable.default_load_cover);
		}
		// A cover click follows the same steps as the play button, binding this row's play_button
		// as the current item.
		play_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MusicListViewItemData music = musicList.get(pos);
				if (music != null) {
					if (mediaPlayerPanel.getPlayBtn() != null
							&& currentItemPosition != pos) {
						mediaPlayerPanel.getPlayBtn().setProgress(0);	
						mediaPlayerPanel.getPlayBtn().setImageResource(R.drawable.play);
						mediaPlayerController.stop();
					}
					currentItemPosition = pos;
					currentItem = play_button;
					currentItem
								.enable();
					String url = music.getSongUrl();
					mediaPlayerPanel.setPlayBtn(currentItem);
					mediaPlayerController.onTouched(url);
					hideSoftKeyboard();
				} 
					
				
			}
		});
		// A row click sends the song's url, title and id to CameraActivity. REORDER_TO_FRONT
		// brings an existing instance forward, then a "download_music_from_music" notice goes out
		// and this activity finishes.
		convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						MusicListViewItemData music = musicList.get(pos);
						Intent intent = new Intent(context, CameraActivity.class);

						if (music != null) {
							try {
							
								String url = music.getSongUrl();
								String title = music.getSong_name();
								// The music id is turned into a String by concatenation before it
								// is put in the intent.
								String musicId = ""+music.getMusicid();
								intent.putExtra("uri", url);
								intent.putExtra("title", title);
								intent.putExtra("musicId", musicId);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								preActivity.startActivity(intent);
                                Cherry.notityUI("download_music_from_music", title, url,musicId);
								preActivity.finish();
							} catch (NullPointerException npe) {
								// Failures while launching are only logged with the item's user
								// id, and the click then does nothing further.
								Log.d("uid:", music.getUserid());
							} catch (RuntimeException re) {
								 Log.d("uid:", music.getUserid());
							}
								

						} 
							

					

					}
		});
		firstUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final MusicListViewItemData music = musicList.get(pos);
				if (music != null) {
					// Only rows with a non-empty user id open the profile screen.
					if (!music.getUserid().equals("")) {
						try {
							String uid = music.getUserid();
							Intent intentOthers = new Intent(context, OthersActivity.class);
							
							intentOthers.putExtra("personal_activity_arg_uid", uid);
							preActivity.startActivity(intentOthers);
						} catch (NumberFormatException nfe) {
							Log.d("uid:", music.getUserid());
						} 
						
					}
				}
			}
		});
		//音乐数据的填充
		if (music != null) {
			song_name.setText(music.getSong_name());
			singer.setText(music.getSinger());
			if (ranking) {
				// Shows a 1-based rank, so position 0 displays "1".
				index.setText(""+(pos+1));
				if ((music.getNick().equals(""))||(music.getUserid().equals(""))) {
					firstUser.setText("");
				}
				else {
					String firstUserDesc = "冠军:"+music.getNick();
					SpannableString sp = new SpannableString(firstUserDesc);
					// The span starts at index 3, just past the three-character prefix, so only
					// the nickname is coloured.
					sp.setSpan(new ForegroundColorSpan(Color.rgb(0x45,0xab,0xec)), 3, firstUserDesc.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					firstUser.setText(sp);
				}
			} else {
				// Outside ranking mode, both the index and the first-user text are cleared.
				index.setText("");
				firstUser.setText("");
			}
		} 
		
		return convertView;
	}
	
	class ViewHolder {
		TextView index;
		RecycleImageView play_layout;
		RingImageView play_button;
		TextView song_name;
		TextView singer;
		TextView firstUser;
	}

	@Override
	public Filter getFilter() {
		// The filter is created once and keeps the list that musicList referred to at that moment.
		// setMusicList points it at the lists passed later.
		if( filter == null ) {
			filter = new ListFilter(musicList);
		}
		return filter;
	}
	
	private class ListFilter extends Filter {
		/**
		 * Base list every query is filtered from. publishResults never overwrites it, so each new
		 * constraint searches the full data again.
		 */
		private List<MusicListViewItemData> original;
		
		public ListFilter(final List<MusicListViewItemData> list) {
			original = list;
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			
			if( constraint == null || constraint.length() == 0 ) {
				// An empty query returns the base list object itself, restoring the unfiltered
				// view.
				results.values = original;
				results.count = original.size();
			} else {
				List<MusicListViewItemData> mList = new ArrayList<MusicListViewItemData>();
				for( MusicListViewItemData s : original ) {
					// Case-insensitive substring match on song name, then on singer, so each item
					// is added at most once. "ab" matches a song titled "Abc".
					if( s.getSong_name().toUpperCase().contains( constraint.toString().toUpperCase() ) )
						mList.add(s);
					else if( s.getSinger().toUpperCase().contains( constraint.toString().toUpperCase() ) )
						mList.add(s);
				}
				results.values = mList;
				results.count = mList.size();
			}
			return results;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Positions change with the new result list, so playback stops and the selection is
			// cleared before the list is swapped and the view refreshed.
			stopPlay();
			currentItemPosition = -1;
			musicList = (List<MusicListViewItemData>) results.values;
			notifyDataSetChanged();
		}
		
	}

}
