/*
 * Shows a pull-to-refresh list whose pages are built on a background thread. reqVoiceRoom starts a
 * DataLoadThread that adds ten items to the shared musicList, downloads their missing icons
 * synchronously, then posts a copy of the whole list to the adapter on the UI thread. A pull-down
 * sets shouldClear so the next thread empties the list first. Scrolling near the end and the
 * endless-scroll listener start further loads. onQueryVoice handles replies tagged "getListVideo",
 * updating the page number, the last-page flag and the no-data or error states.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.musiclist.MusicListViewItemData;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.show.ui.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HotMusicListView extends ShowFragment{
    private static final int pageSize = 20;
	/**
	 * Advanced by onQueryVoice only when the reply is not the last page.
	 */
	private int mPageNo = 1;
	private boolean isLastPage = false;
	private PullToRefreshListView pullToRefreshListView;
	private EndlessListScrollListener mEndlessListScrollListener;
	private View view;
	private HostMusicListViewAdapter musicListAdapter;
	private List<MusicListViewItemData> musicList;
    /**
     * Each DataLoadThread copies this value when it is constructed, so it must be set before
     * reqVoiceRoom is called.
     */
    private boolean shouldClear = false;

    @Inject
    private VideoService videoService;
    /**
     * Holds the most recently started loader; each call to reqVoiceRoom replaces it.
     */
    Thread currentThread;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// A new list is created for each view, so data from an earlier view is not reused.
    	musicList = new ArrayList<MusicListViewItemData>();   	
        view = inflater.inflate(R.layout.pull_to_refresh, container, false);
        initListView(view);

        mPageNo = 1;
        showLoading(view);
        reqVoiceRoom(mPageNo, pageSize);

        return view;
    }

    private void reqVoiceRoom(int mPageNo,int pageSize) {
        hideStatus();
    	currentThread = new DataLoadThread();
    	currentThread.start();
    }

    private void initListView(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        pullToRefreshListView.setMode(Mode.PULL_FROM_START);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);

        musicListAdapter = new HostMusicListViewAdapter(getActivity(),false);
        pullToRefreshListView.setAdapter(musicListAdapter);
        pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 最新
                mPageNo = 1;
                // Set before reqVoiceRoom, because the new thread reads shouldClear in its field
                // initializer.
                shouldClear = true;
                reqVoiceRoom(mPageNo, pageSize);
                MLog.error(this,"dsafds");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        mEndlessListScrollListener = new EndlessListScrollListener((StatusLayout)view.findViewById(R.id.statustype_container));
        mEndlessListScrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                shouldClear = false;
                reqVoiceRoom(mPageNo, pageSize);
            }

            @Override
            public boolean shouldLoadData() {
                // On the last page the load is refused, and onLoadComplete is called after 500 ms
                // so the listener leaves its loading state.
                if (isLastPage) {
                    //Delay a little time and notify it complete.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEndlessListScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });
        
        mEndlessListScrollListener.setParentOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				 // Loads the next batch when the list is not at the top and the last visible row
				 // is within two rows of the end. Example: with 20 rows and last visible position
				 // 18, 18 >= 18 triggers a load.
				 if (((ListView)pullToRefreshListView.getRefreshableView()).getFirstVisiblePosition() != 0) { 
					 if(((ListView) pullToRefreshListView.getRefreshableView()).getLastVisiblePosition()>= ((ListView)pullToRefreshListView.getRefreshableView()).getCount()-2){
						 shouldClear = false;
			             reqVoiceRoom(mPageNo, pageSize);
				    }
				} 
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

        // Image loading pauses while scrolling, and scroll events are also passed on to the
        // endless-scroll listener.
        pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(), false, false, mEndlessListScrollListener));
    }

    @UIHandler("getListVideo")
	public void onQueryVoice(int result, List<MusicListViewItemData> items, boolean isEnd) {
		MLog.debug(this, "onQueryVoice result=%d,nextPageNo=%d,listSize=%d,isEnd=%s", result, mPageNo, items.size(), String.valueOf(isEnd));
		hideStatus();
		if (result == 0) {
			if (shouldClear) {
                musicListAdapter.clearMusicList();
            }
			isLastPage = isEnd;
			// Example: with mPageNo 3, a reply with isEnd false moves to 4, while isEnd true keeps
			// 3.
			mPageNo = isLastPage ? mPageNo : mPageNo + 1;
			
			musicListAdapter.addAllToMusicList(items);
			
			musicListAdapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
            mEndlessListScrollListener.onLoadComplete();
            // An empty adapter shows the no-data state; a non-empty list with an empty reply shows
            // a page error instead.
            if (musicListAdapter.getCount() == 0) {
                showNoData();
            } else{
                if (BlankUtil.isBlank(items)) {
                    showPageError(0);
                }
            }
        }else {
            // On failure, existing rows stay visible under a page error; with no rows, the reload
            // view is shown.
            if (musicListAdapter.getCount() > 0) {
                showPageError(0);
            }else {
                showDataLoadFail();
            }

        }
	}

    @Override
    public OnClickListener getLoadListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                mPageNo = 1;
                reqVoiceRoom(mPageNo, pageSize);
            }
        };
    }

    private void showDataLoadFail() {
        showReload();
    }


	/**
	 * Reads the argument as a file path and returns null when the file is missing or cannot be
	 * decoded.
	 */
	public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;     
		try {         
			FileInputStream fis = new FileInputStream(url);     
			bitmap  = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片         
		} catch (FileNotFoundException e) {
			e.printStackTrace();  
        }
		return bitmap; 
	}
	
    /**
     * Blocks on the network and returns null when the download or decode fails, so it must be
     * called off the UI thread.
     */
    public static Bitmap getHttpBitmap(String url) { 
        URL myFileUrl = null;          
        Bitmap bitmap = null; 
        try { 
            myFileUrl = new URL(url); 
        } catch (MalformedURLException e) { 
            e.printStackTrace(); 
        } 
        try { 
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection(); 
            conn.setConnectTimeout(0); 
            conn.setDoInput(true); 
            conn.connect(); 
            InputStream is = conn.getInputStream(); 
            bitmap = BitmapFactory.decodeStream(is); 
            is.close(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } 
        
        return bitmap; 
    }
    
    class DataLoadThread extends Thread{
		/**
		 * Captured when the thread is created, so a later pull-down cannot change a load already
		 * running.
		 */
		private final boolean clear = shouldClear;

		@Override
		public void run() {
			// Ten items are appended to the shared musicList on every run; a pull-down refresh
			// clears it first.
			final List<MusicListViewItemData> items;
			// The lock keeps concurrent loaders from changing musicList at the same time. Icons
			// are downloaded while the lock is held, so a later loader waits for them.
			synchronized (musicList) {
			if (clear) {
				musicList.clear();
			}
			for(int i=0;i<10;i++){    				
				MusicListViewItemData musicListViewItemData = new MusicListViewItemData();
				
				musicListViewItemData.Initialize(getContext());
				musicListViewItemData.setSongIconUrl("http://www.huabian.com/uploadfile/2014/0821/20140821095854265.jpg");
				musicListViewItemData.setSong_name("歌曲："+i);
				musicListViewItemData.setSinger("歌手："+(50+i));
				
			    musicList.add(musicListViewItemData);    
			}
			
			// Walks the whole list, including earlier batches, but downloads only for items that
			// still have no bitmap.
			for(int iList = 0; iList < musicList.size(); iList ++) {
				MusicListViewItemData musicListItem = musicList.get(iList);
	    		Bitmap songbitmap = musicListItem.getSongIconBitmap();
		    	if(songbitmap == null) {
		    		Bitmap bitmap = getHttpBitmap(musicListItem.getSongIconUrl());
				    musicListItem.setSongIconBitmap(bitmap);
		    	}
			}
			
			// A copy is handed to the UI thread so the adapter does not share a list that later
			// loaders keep changing.
			items = new ArrayList<MusicListViewItemData>(musicList);
			}

			try{    						 
				 // If the fragment is detached, getActivity returns null and the resulting
				 // exception is caught, so the batch is not shown.
				 getActivity().runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
							musicListAdapter.setMusicList(items);
							musicListAdapter.notifyDataSetChanged();
							pullToRefreshListView.onRefreshComplete();
							mEndlessListScrollListener.onLoadComplete();
				        }
				 });
			}catch(Exception e){
				e.printStackTrace();
			}    			
		}
    	
    }
}
