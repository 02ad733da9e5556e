/*
 * Shows a list of songs in a ListView, lets one row at a time play its song, and opens other
 * screens when a row or a user name is tapped. musicList holds the rows on screen. setMusicList,
 * clearMusicList, addAllToMusicList and getMusicListSize take the lock before touching it, and a
 * ListFilter can replace it with filtered results while keeping its own reference to the
 * unfiltered list. currentItemPosition and currentItem record which row is playing, so getView can
 * move the player panel to whichever recycled view now shows that position. viewList keeps every
 * row view so a touch can highlight one row and reset the others to white.
 */
package com.yy.ent.mobile.ui.discover.adapter;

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
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.musiclist.MusicListViewItemData;
import com.yy.ent.mobile.ui.camera.CameraActivity;
import com.yy.ent.mobile.ui.musiclist.MediaPlayerController;
import com.yy.ent.mobile.ui.musiclist.MediaPlayerPanel;
import com.yy.ent.mobile.ui.musiclist.RingImageView;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 歌曲ListView Adapter
 * 
 */
public class SearchMusicListViewAdapter extends BaseAdapter implements Filterable 
{
	private String TAG = "HostMusicListViewAdapter";
	
	/**
	 * The panel is created first and handed to the controller, so later setPlayBtn calls decide
	 * which button the controller's progress updates reach.
	 */
	private MediaPlayerPanel mediaPlayerPanel = new MediaPlayerPanel();
	private MediaPlayerController mediaPlayerController = new MediaPlayerController(mediaPlayerPanel);
	/**
	 * -1 means no row is playing; play or cover clicks set it and clearMusicList resets it.
	 */
	private int currentItemPosition = -1;
	private RingImageView currentItem;
	/**
	 * True selects the music_list_item layout with a rank number and champion line; false selects
	 * music_list_item02 and leaves both blank.
	 */
	private boolean ranking = false;
	
	private Activity preActivity;
	
	/**
	 * Only the list-editing methods take this lock; getCount, getItem, getView and the filter read
	 * musicList without it.
	 */
	private Lock musicListLock = new ReentrantLock();
	private List<View> viewList = new ArrayList<View>();
	private List<MusicListViewItemData> musicList = new ArrayList<MusicListViewItemData>();
	private Context context;
	
	private ListFilter filter;
	
	public SearchMusicListViewAdapter(Activity activity,boolean ranking)
	{
		this.context = activity;
		preActivity = activity;
		this.ranking = ranking;
	}
	
	/**
	 * Does nothing until a row has been played, because currentItem supplies the window token.
	 */
	public final void hideSoftKeyboard()
	{
		if (this.preActivity != null && currentItem != null)
		{
			InputMethodManager imm = (InputMethodManager) preActivity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				imm.hideSoftInputFromWindow(currentItem.getWindowToken(), 0);
			}
		}
	}

	private void LockMusicList()
	{
		musicListLock.lock();
	}

	private void UnlockMusicList()
	{
		musicListLock.unlock();
	}

	/**
	 * Stores the caller's list as it is, without copying it, and points any existing filter at it
	 * so later searches run over the new data; it does not call notifyDataSetChanged.
	 */
	public void setMusicList(List<MusicListViewItemData> musicList)
	{
		LockMusicList();
		this.musicList = musicList;
		if (filter != null)
			filter.original = musicList;
		UnlockMusicList();
	}

	/**
	 * Stops playback and resets the selection before emptying the list, so getView never re-binds
	 * a position that no longer exists; the list is cleared in place, so a filter holding the same
	 * object sees it empty too.
	 */
	public void clearMusicList()
	{
		LockMusicList();
		if (mediaPlayerController != null)
			mediaPlayerController.stop();
		currentItemPosition = -1;
		musicList.clear();
		UnlockMusicList();
	}

	/**
	 * Appends to whatever list is shown; after a non-empty search that is the result list built by
	 * performFiltering, not the filter's original.
	 */
	public void addAllToMusicList(List<MusicListViewItemData> musicList)
	{
		LockMusicList();
		this.musicList.addAll(musicList);
		UnlockMusicList();
	}

	public int getMusicListSize()
	{
		int listSize = 0;
		LockMusicList();
		listSize = musicList.size();
		UnlockMusicList();

		return listSize;
	}
	
	public int getCurrentItemPosition()
	{
		return currentItemPosition;
	}

	/**
	 * Acts only once a button has been bound to the panel; it resets that button to progress 0 and
	 * the play icon but leaves currentItemPosition unchanged.
	 */
	public void stopPlay()
	{
		if (this.mediaPlayerPanel.getPlayBtn() != null
				&& mediaPlayerController != null)
		{
			mediaPlayerController.stop();
			this.mediaPlayerPanel.getPlayBtn().setProgress(0);
			this.mediaPlayerPanel.getPlayBtn().setImageResource(
					R.drawable.play);
		}
	}
	
	public RingImageView getCurrentItem()
	{
		return currentItem;
	}
	
	public void updateItemsBackgroundColor()
	{
		for (int i = 0; i < viewList.size(); i++)
		{
			viewList.get(i).setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public int getCount()
	{
		return musicList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids follow the current, possibly filtered, order, so the same song gets a different id
		// after filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The listeners below read musicList again at click time with this index, so they use
		// whichever list is current then.
		final int pos=position;
		MusicListViewItemData data = musicList.get(position);

		ViewHolder holder;
		if (convertView == null)
		{
			holder = new ViewHolder();
			if (ranking)
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.music_list_item, null);// 如果是新的，创建新的view
			}
			else
			{
				convertView = LayoutInflater.from(context).inflate(
						R.layout.music_list_item02, null);
			}
			convertView.setBackgroundResource(R.drawable.message_item_selector);
			holder.index = (TextView) convertView.findViewById(R.id.index);
			holder.play_layout = (RecycleImageView) convertView
					.findViewById(R.id.play_Layout);
			holder.play_button = (RingImageView) convertView
					.findViewById(R.id.play_button);
			holder.song_name = (TextView) convertView
					.findViewById(R.id.song_name);
			holder.singer = (TextView) convertView.findViewById(R.id.singer);
			holder.firstUser = (TextView) convertView
					.findViewById(R.id.first_user);
			convertView.setTag(holder);// View与holder绑定
		}
		else
		{// 取出holder
			holder = (ViewHolder) convertView.getTag();
		}

		// Compares by identity, so each recycled view is registered once and viewList grows only
		// with newly inflated rows.
		boolean Exist = false;
		for (int i = 0; i < viewList.size(); i++)
		{
			if (viewList.get(i) == convertView)
			{
				Exist = true;
				break;
			}
		}
		if (!Exist)
		{
			convertView.setBackgroundColor(Color.WHITE);
			viewList.add(convertView);
		}
		// Shades the touched row with black at alpha 15 and whitens the rest; returning false lets
		// the click listeners still receive the event.
		convertView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				for (int i = 0; i < viewList.size(); i++)
				{
					if (viewList.get(i) != v)
					{
						viewList.get(i).setBackgroundColor(Color.WHITE);
					}
				}
				v.setBackgroundColor(Color.argb(15, 0, 0, 0));
				return false;
			}
		});

		TextView index = holder.index;
		RecycleImageView play_layout = holder.play_layout;
		RingImageView play_button = holder.play_button;

		TextView song_name = holder.song_name;
		TextView singer = holder.singer;
		TextView firstUser = holder.firstUser;

		// The playing position can come back in a different recycled view, for example song 3
		// scrolls away and later returns in the view that showed song 10; the panel then moves to
		// the new button and the old one is reset to progress 0.
		if (currentItemPosition == position)
		{
			play_button.enable();
			if (currentItem != play_button)
			{
				this.mediaPlayerPanel.setPlayBtn(play_button);
				currentItem.setProgress(0);
				currentItem.postInvalidate();
				currentItem = play_button;
			}
			mediaPlayerController.UpdateMediaPlayerPanel();
		}
		else
		{
			// Resets rows that are not playing, so a view that once showed the playing song keeps
			// no ring or progress.
			play_button.setProgress(0);
			play_button.disable();
			play_button.stopRing();
			play_button.setPlayIcon();
		}

		final RingImageView playBtn = play_button;
		// If a different row is playing, its button is reset and playback stops before switching;
		// tapping the same row again skips the stop and passes the same uri to onTouched.
		playBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MusicListViewItemData data = musicList.get(pos);
				if (data != null)
				{
					if (mediaPlayerPanel.getPlayBtn() != null
							&& currentItemPosition != pos)
					{
						mediaPlayerPanel.getPlayBtn().setProgress(0);
						mediaPlayerPanel.getPlayBtn().setImageResource(R.drawable.play);

						mediaPlayerController.stop();
					}
					currentItemPosition = pos;				
					currentItem = (RingImageView) v;
					currentItem.enable();
					String uri = data.getSongUrl();
					mediaPlayerPanel.setPlayBtn(currentItem);
					mediaPlayerController.onTouched(uri);
					hideSoftKeyboard();
				}
			}
		});

		play_layout.setBackgroundColor(0);
		ImageManager.instance().loadImage(data.getSongIconUrl(), play_layout,
				ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);
		// Tapping the cover does the same as the play button, but it uses the captured playBtn
		// because v here is the image view.
		play_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MusicListViewItemData data = musicList.get(pos);
				if (data != null)
				{
					if (mediaPlayerPanel.getPlayBtn() != null
							&& currentItemPosition != pos)
					{
						mediaPlayerPanel.getPlayBtn().setProgress(0);
						mediaPlayerPanel.getPlayBtn().setImageResource(R.drawable.play); 

						mediaPlayerController.stop();
					}
					currentItemPosition = pos;
					currentItem = playBtn;
					currentItem.enable();
					String uri = data.getSongUrl();
					mediaPlayerPanel.setPlayBtn(currentItem);
					mediaPlayerController.onTouched(uri);
					hideSoftKeyboard();
				}
			}
		});

		// Opens CameraActivity with the song's uri, title and musicId, the last turned into a
		// string by concatenation. REORDER_TO_FRONT brings an existing instance forward, and then
		// the UI is notified with the same three values; a runtime exception is logged with the
		// user id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicListViewItemData data = musicList.get(pos);
				Intent intent = new Intent(context, CameraActivity.class); // 配置要跳转的功能页面
				if (data != null) {
					try
					{
						String uri = data.getSongUrl();
						String title = data.getSong_name();
						String musicId = data.getMusicid() + "";
						intent.putExtra("uri", uri);
						intent.putExtra("title", title);
						intent.putExtra("musicId", musicId);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						preActivity.startActivity(intent);
						Cherry.notityUI("download_music_from_music", title, uri, musicId);
					}catch(NullPointerException e) {
						Log.d("uid:", data.getUserid());
					}catch (RuntimeException e)
						{
						Log.d("uid:", data.getUserid());
					}
				}
			}
		});

		// Opens OthersActivity for the row's first user, but only when the user id is not empty.
		firstUser.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MusicListViewItemData data = musicList.get(pos);
				if (data != null)
				{
					if (!data.getUserid().equals(""))
					{
						try
						{
							String uid = data.getUserid();
							
							// 跳转到个人信息点击进入详情页面
							Intent intent = new Intent(context,
									OthersActivity.class);
							intent.putExtra(
									"personal_activity_arg_uid",
									uid);
							preActivity.startActivity(intent);
						}
						catch (NumberFormatException e)
						{
							Log.d("uid:", data.getUserid());
						}
					}
				}
			}
		});

		if (data != null)
		{
			song_name.setText(data.getSong_name());
			singer.setText(data.getSinger());

			if (ranking)
			{
				// Shows a one-based rank taken from the current list, so position 0 shows "1" and
				// a filtered list is numbered again.
				index.setText("" + (position + 1));
				if (data.getNick().equals("") || data.getUserid().equals(""))
				{
					firstUser.setText("");
				}
				else
				{
					// The prefix is three characters long, so a span from 3 colours only the
					// nickname: "Ann" gives a 6-character string coloured from 3 to 6.
					String ss = "冠军:" + data.getNick();
					SpannableString sp = new SpannableString(ss);
					sp.setSpan(new ForegroundColorSpan(Color.rgb(69, 171, 236)), 3, ss.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //部分变色
					firstUser.setText(sp);
				}	
			}
			else
			{
				index.setText("");
				firstUser.setText("");
			}
		}

		return convertView;
	}

	@Override
	public Filter getFilter() 
	{
        // Built once from the list current at the first call; setMusicList keeps its original up
        // to date after that.
        if(filter == null){  
            filter = new ListFilter(musicList);  
        }  
        return filter;  
	}
	
   private class ListFilter extends Filter  
   {  
        private List<MusicListViewItemData> original;  
        public ListFilter(List<MusicListViewItemData> original)
        {  
            this.original = original;  
        }  

        @Override      
        protected FilterResults performFiltering(CharSequence constraint) 
        {  
        	  FilterResults results = new FilterResults();     
        	  
        	  // An empty search returns the original list object itself, so publishing it shows
        	  // the full list again and shares it rather than a copy.
        	  if(constraint ==null || constraint.length() == 0)  
              {      
                  results.values = original;  
                  results.count =original.size();      
              }  
              else
              {      
            	  // Matches a substring in either case, first against the song name and otherwise
            	  // against the singer, keeping the list order. The else-if adds each song at most
            	  // once, so "ab" finds "Abba".
            	  List<MusicListViewItemData> mList = new ArrayList<MusicListViewItemData>();        
                   for(MusicListViewItemData s : original)
                   {          
                          if(s.getSong_name().toUpperCase().contains(constraint.toString().toUpperCase()))      
                          {
                		         mList.add(s);
                          }
                          else if(s.getSinger().toUpperCase().contains(constraint.toString().toUpperCase()))
                          {  
                        	     mList.add(s);      
                          }      
                   }      
                   results.values = mList;
                   results.count = mList.size();  
              }     
              return results;  
        }  

        @Override      
        protected void publishResults(CharSequence constraint, FilterResults results) 
        {  
        	  // Filter runs this on the UI thread; it swaps the shown list without the lock and
        	  // then redraws.
        	  musicList = (List<MusicListViewItemData>) results.values;  
              notifyDataSetChanged();  
            
        }  
   } 
	
	/**
	 * 自定义优化类，加快View的加载速度
	 * 
	 * 
	 */
	class ViewHolder
	{
		TextView index;
		RecycleImageView play_layout;
		/**
		 * This becomes currentItem when its row is played.
		 */
		RingImageView play_button;
		TextView song_name;
		TextView singer;
		TextView firstUser;
	}
}
