/*
 * Shows a paged, pull-to-refresh list of hot music items. requestdata sends a request to
 * MusicListService under the "hotMusicList" tag, and requestMusicList carries the same tag in its
 * @UIHandler annotation and handles the reply. The reply handler appends or replaces adapter
 * items, passes categories to the hosting MusicListActivity and starts a background icon download
 * for each item that has no bitmap. loadMusicListCommplete is cleared when a request is sent and
 * set again in the reply, so only one request is outstanding at a time. pageNo, isEndPage and the
 * two footer views track paging and show the loading and end-of-list states.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.mobile.musiclist.HttpHeaderParameter;
import com.yy.ent.mobile.musiclist.MusicListCategory;
import com.yy.ent.mobile.musiclist.MusicListService;
import com.yy.ent.mobile.musiclist.MusicListViewItemData;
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

public class HotMusicListFragment extends ShowFragment {

	// 全局的
	private Activity ui = null;
	private View rootview = null;

	// mode fragment
	private HostMusicListViewAdapter musicListAdapter = null;
	private PullToRefreshListView pullToRefreshListView;
	private OnRefreshListener2<ListView> mOnRefreshListener2;
	private OnScrollListener mOnScrollListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	/**
	 * Set by a pull-down so the next successful reply clears the adapter before adding items; the
	 * reply handler resets it.
	 */
	private boolean pulldownForRefresh = false;
	/**
	 * True while no request is in flight; requestdata sends nothing while it is false.
	 */
	private boolean loadMusicListCommplete = true;

	// 获取数据相关
	private final int pageSize = 10;
    /**
     * Next page number to ask for. It starts at 1 and is incremented only by a successful reply
     * that holds at least one item.
     */
    private int pageNo = 1;
	/**
	 * Set from the reply's isEnd flag, or forced true on a failed reply; while true, scrolling to
	 * the bottom no longer asks for more pages.
	 */
	private boolean isEndPage = false;
	private View loading_foot_view = null;
	private View loading_foot_eof_view = null;
	private MusicListService musicListService = new MusicListService();
	private final String MUSICLISTTABID = "hotMusicList";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		this.ui = getActivity();

		// All paging state is reset here because the fragment instance can outlive its view, and
		// old page counts or in-flight flags would otherwise carry over.
		this.musicListAdapter = new HostMusicListViewAdapter(this.ui, true);
		this.pulldownForRefresh = false;
		this.loadMusicListCommplete = true;
		this.pageNo = 1;
		this.isEndPage = false;

		// rootview must exist before initView looks up the list. initView must run before
		// initData, because the request path and its reply use the list view and footers that
		// initView sets up.
		this.rootview = inflater.inflate(R.layout.layout_hotmusiclist, container, false);
		this.showLoading(rootview);
		this.initView(inflater);
		this.initData();

		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Stops any playing item and refreshes row backgrounds; called from onPause and on every
	 * pull-down.
	 */
	public final void pause() {
		if(this.musicListAdapter != null) {
			this.musicListAdapter.stopPlay();
			this.musicListAdapter.updateItemsBackgroundColor();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.pause();
	}

	public HostMusicListViewAdapter getListViewAdapter() {
		return this.musicListAdapter;
	}

	public void initView(LayoutInflater inflater) {		
		this.pullToRefreshListView = (PullToRefreshListView) rootview.findViewById(R.id.hot_musiclist_view);
		
		// Set a listener to be invoked when the list should be refreshed.
		this.pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		this.pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		this.pullToRefreshListView.setAdapter(this.musicListAdapter);
		this.mOnRefreshListener2 = new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down during an in-flight load resets nothing and sends nothing, but
				// playback is still paused.
				if(loadMusicListCommplete == true) {
				pageNo = 1;
				isEndPage = false;
				List<HttpHeaderParameter> listParas = new ArrayList<HttpHeaderParameter>();
				// Empty parameters send no pageNo, and the flag makes the reply replace the
				// current list instead of appending to it.
				pulldownForRefresh = true;				
				requestdata(listParas);
				}
				pause();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		};
		
		this.pullToRefreshListView.setOnRefreshListener(this.mOnRefreshListener2);
		
		this.mOnScrollListener = new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ListView listView = (ListView) view;
		        listView.getHeaderViewsCount();
		        int lastVisibleItem = view.getLastVisiblePosition();

		        // Enables or disables the animated icon of the current item depending on whether
		        // its row is on screen. Example: with firstVisibleItem 5 and lastVisibleItem 12,
		        // item 3 gives 3 < 4 and item 12 gives 12 <= 12, so both are disabled.
		        int itemCurrent = musicListAdapter.getCurrentItemPosition();
				RingImageView ivCurrent = musicListAdapter.getCurrentItem();
				
				if(itemCurrent >= 0 && ivCurrent != null && (itemCurrent < (firstVisibleItem - 1) || lastVisibleItem <= itemCurrent)) {
					//不在可视范围内，停止动画
					ivCurrent.disable();
				}else if(itemCurrent >= 0 && ivCurrent != null && ((firstVisibleItem - 1) <= itemCurrent || itemCurrent <= lastVisibleItem)) {
					//在可视范围内，开始动画
					ivCurrent.enable();
				}
				
		        // Fires on every scroll event while the last row is visible; repeat calls are
		        // absorbed by the in-flight check in requestdata.
		        if(lastVisibleItem == totalItemCount - 1 && isEndPage == false) {
		        	// 请求下一页数据
		        	requestNextPageData();
		        }
		        
			}
		};
		
		// set listview's onscroll listenner
		this.pullToRefreshListView.setOnScrollListener(this.mOnScrollListener);
		
		// add listview's on last item visible listenner
		this.mOnLastItemVisibleListener = new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		};
		
		// add it to listview for check if scroll done
		this.pullToRefreshListView.setOnLastItemVisibleListener(this.mOnLastItemVisibleListener);
		//Magic used to catch touch event
		this.pullToRefreshListView.getRefreshableView().setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if(MotionEvent.ACTION_UP == action) {
                	//需要对最后一首选中状态进行取消
                	musicListAdapter.updateItemsBackgroundColor();
                }
                Log.e("onTouch02 action:" , "" + action);
                return false;
            }
        });

		this.pullToRefreshListView.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if(MotionEvent.ACTION_UP == action) {
                	//需要对最后一首选中状态进行取消
                	musicListAdapter.updateItemsBackgroundColor();
                }
                Log.e("onTouch01 action:" , "" + action);
                return false;
            }
        });
	   
		// init foot view
		this.loading_foot_view = inflater.inflate(R.layout.loading_foot, null);
	    this.loading_foot_eof_view = inflater.inflate(R.layout.loading_foot_eof, null);
	    
	}

	// 初始化数据
	public void initData() {
	    // The first page is requested without paging parameters.
	    List<HttpHeaderParameter> listParas = new ArrayList<HttpHeaderParameter>();
	    this.requestdata(listParas);
	}
	
	// load data from net
	public void requestNextPageData() {
		List<HttpHeaderParameter> listParas = new ArrayList<HttpHeaderParameter>();
		// pageNo and pageSize are sent as string parameters.
		listParas.add(new HttpHeaderParameter("pageNo", "" + this.pageNo));
		listParas.add(new HttpHeaderParameter("pageSize", "" + this.pageSize));

		this.requestdata(listParas);
	}
	
	/**
	 * Treats the argument as a file path. Returns null when the file is missing or cannot be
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
     * Returns null for a malformed URL, on any I/O failure, or when the response cannot be
     * decoded.
     */
    public static Bitmap getHttpBitmap(String url) { 
        URL myFileUrl = null;          
        Bitmap bitmap = null; 
        try { 
            myFileUrl = new URL(url); 
        } catch (MalformedURLException e) { 
            e.printStackTrace(); 
            return bitmap;
        } 
        try { 
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection(); 
            // The connect and read waits are bounded; this still blocks, so it must run off the
            // main thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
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

    //Called backed when data received
	@UIHandler(MUSICLISTTABID)
	public void requestMusicList(int result, List<MusicListViewItemData> musicList, List<MusicListCategory> categoryList, boolean isEnd) {
        // A result of 0 means success; any other value marks the list as ended.
        if(result == 0) {
            this.isEndPage = isEnd;
            
            // add music list array to list view
    	    if(musicList.size() > 0){
    	    	this.pageNo ++;
    	    	
    	    	// A pull-down reply replaces the list: the flag is consumed here and the adapter
    	    	// is cleared before the new items are added.
    	    	if(true == this.pulldownForRefresh || this.pageNo < 2) {
    	    		this.pulldownForRefresh = false;
    	    		//清除列表让其重新载入数据
    				this.musicListAdapter.clearMusicList();
    	    	}
    	    	
    			this.musicListAdapter.addAllToMusicList(musicList);
    	    }
            
			// add category list array to MusicListActivity
            if(categoryList.size() > 0) {
            	// The cast requires the host activity to be a MusicListActivity; any other host
            	// throws ClassCastException here.
            	MusicListActivity musicListActivity = (MusicListActivity)this.ui;
				musicListActivity.setCategoryList(categoryList);
            }
            
            // The adapter refresh is posted to the UI thread.
            this.ui.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    musicListAdapter.notifyDataSetChanged();//refresh listview
                }
            });
            
            try{
    			for(int iList = 0; iList < musicList.size(); iList ++) {
    				MusicListViewItemData musicListItem = musicList.get(iList);
    	    		final Bitmap songbitmap = musicListItem.getSongIconBitmap();
    		    	final String songurl = musicListItem.getSongIconUrl();
    		    	
    		    	// Items that already have a bitmap are skipped; each missing icon gets its own
    		    	// AsyncTask.
    		    	if(songbitmap == null) {
    		    		GetIconDataTask task = new GetIconDataTask(songurl, musicListItem, iList);
         				task.execute();
    		    	}
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    		}
        } else {
        	this.isEndPage = true;
        }
        
        // The loading footer is removed only when the list holds more than one footer view.
        if(pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 1) {
        	pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
        }
        
        // The end footer appears only at the end of the list after more than one page, or when the
        // reply held more than 6 items. Example: a single final reply with 5 items leaves pageNo
        // at 2, so no footer is shown. Removing before adding keeps exactly one copy.
        if(true == this.isEndPage && (this.pageNo > 2 || musicList.size() > 6)){
        	// 加入页脚显示页面在最后，仅   显示一次
        	pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);
        	pullToRefreshListView.getRefreshableView().addFooterView(loading_foot_eof_view);
        }else{
        	pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);
        }
	    
		// Reopens the request gate and ends the pull-to-refresh animation.
		this.loadMusicListCommplete = true;
		this.pullToRefreshListView.onRefreshComplete();
		
		hideStatus();//去除旧界面的显示
	}

	public void requestdata(List<HttpHeaderParameter> listParas) {
		if(this.loadMusicListCommplete == true) {
			// The loading footer is shown only for later pages; removing it before adding it
			// prevents a duplicate.
			if(this.pageNo > 1){
	    		pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
	    		pullToRefreshListView.getRefreshableView().addFooterView(loading_foot_view);
	    	}
			
	        // The gate closes before the request goes out, so a reply cannot arrive while it is
	        // still open.
	        this.loadMusicListCommplete = false;
			this.musicListService.requestHotMusicList(MUSICLISTTABID, listParas);
		}
	}
	
	//异步线程获取头标
	private class GetIconDataTask extends AsyncTask<Void, Void, Bitmap> {  
		/**
		 * updateIcon records whether the item had no bitmap when the task began, so only those
		 * items get a result written back.
		 */
		boolean updateIcon = false;
	    Bitmap bitmap = null;
	    String myFileUrl = "";
	    int pos = 0;
	    MusicListViewItemData music = null;
	    
	    GetIconDataTask(String myFileUrlTmp, MusicListViewItemData musicTmp, int posTmp) {
	    	this.myFileUrl = myFileUrlTmp;
	    	this.music = musicTmp;
	    	this.pos = posTmp;
	    };  
	    @Override
	    protected Bitmap doInBackground(Void... params) { 
	    	//判断下是否需要更新
	    	bitmap = music.getSongIconBitmap();
			if(bitmap == null) {
				updateIcon = true;
				myFileUrl = music.getSongIconUrl();
				if(myFileUrl != null && !myFileUrl.equals("")) {
					bitmap = getHttpBitmap(myFileUrl);
				}
			}
			
	        return bitmap;  
	    }      

	    @Override
	    protected void onPostExecute(Bitmap result) {  

			// On a failed download result is null, so the item keeps no bitmap and a later reply
			// can try again.
			if(true == updateIcon) {
				music.setSongIconBitmap(result);
			}
			
			// onPostExecute runs on the UI thread, so the adapter can be notified directly.
			musicListAdapter.notifyDataSetChanged();
	    }
	}
}
