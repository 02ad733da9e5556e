/*
 * Shows a paged, pull-to-refresh list of music items for one fixed category and loads further
 * pages as the user scrolls to the bottom. onCreateView resets the paging state, wires the list in
 * initView and asks for page 1. Each fetch goes through requestdata, which allows one request in
 * flight and records its page in requestedPageNo. The answer arrives at requestMusicList, matched
 * by the key passed to the service. If a pull-down has overtaken it, a later-page answer is
 * discarded and page 1 is requested. Otherwise the method fills the adapter, updates the footers,
 * advances pageNo, clears the in-flight flag and starts one AsyncTask per item without an icon.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

public class DynamicMusicListFragment extends ShowFragment {
	private Activity ui = null;
	private HostMusicListViewAdapter musicListAdapter = null;

	/**
	 * Set by a pull-down so the next handled non-empty answer replaces the list; while set, an
	 * answer for a page above 1 is thrown away.
	 */
	private boolean pulldownForRefresh = false;

	/**
	 * True when no request is in flight. requestdata checks it and sets it false, and
	 * requestMusicList sets it back on each path.
	 */
	private boolean loadMusicListCommplete = true;

	private final int pageSize = 10;
	/**
	 * One-based number of the next page to fetch. It advances only after a successful answer with
	 * at least one item, and a pull-down resets it to 1.
	 */
	private int pageNo = 1;

	/** The page number of the request currently in flight. */
	private int requestedPageNo = 1;

	/**
	 * Stops scroll-triggered paging. It is set from the answer's end flag, forced true on failure,
	 * and cleared by a pull-down.
	 */
	private boolean isEndPage = false;

	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2;

	private AbsListView.OnScrollListener mOnScrollListener;

	private PullToRefreshListView pullToRefreshListView;
	private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;
	/**
	 * Inflated without a parent in initView, so they can be attached and detached as footers: one
	 * for a load in progress, one for the end of the list.
	 */
	private View loading_foot_view = null;
	private View loading_foot_eof_view = null;
	private View rootview;
	private MusicListService musicListService = new MusicListService();
	
	private final String MUSICLISTTABID = "dynamicMusicList";

	public DynamicMusicListFragment(){
		super();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ui = this.getActivity();

		musicListAdapter = new HostMusicListViewAdapter(ui,false);

		// Reset so a newly created view starts at page 1 with nothing marked in flight.
		this.pulldownForRefresh = false;
		this.loadMusicListCommplete = true;
		this.pageNo = 1;
		this.isEndPage = false;
		
		rootview = inflater.inflate(R.layout.layout_hotmusiclist, container, false);
		// Hidden again by hideStatus at the end of requestMusicList.
		this.showLoading(rootview);
		initView(inflater);
		initData();

		return rootview;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Stops playback and recomputes row backgrounds; the null check covers calls made before
	 * onCreateView has created the adapter.
	 */
	public final void pause(){
		if(null != musicListAdapter){
			musicListAdapter.stopPlay();
			musicListAdapter.updateItemsBackgroundColor();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		this.pause();
	}
	
	public HostMusicListViewAdapter getListViewAdapter(){
		return musicListAdapter;
	}
	
	public void initView(LayoutInflater inflater) {
		pullToRefreshListView = (PullToRefreshListView) rootview.findViewById(R.id.hot_musiclist_view);
		// Refresh is pulled only from the top. Scrolling during a refresh still fires page
		// requests, and requestdata drops them while a load is pending.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setAdapter(musicListAdapter);

		
		mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The reset must happen before requestdata, which reads pageNo. If a load is
				// already in flight, the request is dropped, but pulldownForRefresh stays set, so
				// a pending later-page response is discarded and page 1 is requested instead.
				pageNo = 1;
				isEndPage = false;
				List<HttpHeaderParameter> parameters = new ArrayList<HttpHeaderParameter>();
				pulldownForRefresh = true;
				requestdata(parameters);
				// Playback stops once the refresh is under way, since the page-1 answer replaces
				// the rows.
				pause();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		};
		
		pullToRefreshListView.setOnRefreshListener(mOnRefreshListener2);
		
		mOnScrollListener = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ListView actualListView = (ListView)view;
				
				actualListView.getHeaderViewsCount();
				
				int last = view.getLastVisiblePosition();
				
				int currentItemPosition = musicListAdapter.getCurrentItemPosition();
				
				RingImageView currentItem = musicListAdapter.getCurrentItem();
				
				// Pause the playing item's state updates while it is scrolled out of view
				if( currentItemPosition >= 0 && currentItem != null && 
						(currentItemPosition < firstVisibleItem - 1 ||
						last <= currentItemPosition)){
					// Example: with firstVisibleItem 5 and last 12, a playing item at position 3
					// is disabled because 3 < 4, while one at position 6 reaches the second branch
					// and is enabled.
					currentItem.disable();
				}else if(currentItemPosition >= 0 && currentItem != null && 
						(firstVisibleItem - 1 <= currentItemPosition || 
							currentItemPosition <= last)){
					currentItem.enable();
				}
				
				// At the last row a next page is asked for unless the end was reported. onScroll
				// fires repeatedly, and the in-flight check in requestdata keeps this to one
				// request at a time.
				if (last == totalItemCount - 1) {
					boolean isEnd = isEndPage;
					if (false == isEnd) {
						requestNextPageData();
					}
				}
			}
		};

		pullToRefreshListView.setOnScrollListener(mOnScrollListener);

		mOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		};

		pullToRefreshListView.setOnLastItemVisibleListener(mOnLastItemVisibleListener);

		// Set on both the inner ListView and the wrapper. Returning false lets scrolling and the
		// pull gesture still handle the event, and finger-up recomputes the row backgrounds.
		pullToRefreshListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (MotionEvent.ACTION_UP == action) {
					musicListAdapter.updateItemsBackgroundColor();
				}
				Log.e("onTouch02 action:", "" + action);
				return false;
			}
		});

		pullToRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (MotionEvent.ACTION_UP == action) {
					musicListAdapter.updateItemsBackgroundColor();
				}
				Log.e("onTouch01 action:", "" + action);
				return false;
			}
		});

		loading_foot_view = inflater.inflate(R.layout.loading_foot, null);
		loading_foot_eof_view = inflater.inflate(R.layout.loading_foot_eof,
				null);
	}

	/**
	 * Requests the current page, which onCreateView has just set to 1.
	 */
	public void initData() {
		List<HttpHeaderParameter> parameters = new ArrayList<HttpHeaderParameter>();
		requestdata(parameters);
	}

	/**
	 * The header parameters hold pageNo and pageSize, but the category call in requestdata reads
	 * those fields itself.
	 */
	public void requestNextPageData() {
		List<HttpHeaderParameter> parameters = new ArrayList<HttpHeaderParameter>();
		parameters.add(new HttpHeaderParameter("pageNo", "" + this.pageNo));
		parameters.add(new HttpHeaderParameter("pageSize", "" + this.pageSize));
		requestdata(parameters);
	}

	/**
	 * Decodes an image from a file path; returns null when the file is missing or not decodable.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try { 
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns null on a malformed URL, an I/O failure or undecodable data. The connect and read
	 * waits are bounded. This call blocks, so it must run off the UI thread.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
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

	/**
	 * Fetches one item's missing icon on a background thread, then stores it and redraws the list
	 * on the UI thread.
	 */
	private class GetIconDataTask extends
			AsyncTask<Void, Void, Bitmap> {
		boolean updateIcon = false;
		Bitmap bitmap = null;
		String myFileUrl = "";
		int pos = 0;
		MusicListViewItemData music = null;

		GetIconDataTask(String myFileUrl, MusicListViewItemData music, int pos) {
			this.myFileUrl = myFileUrl;
			this.music = music;
			this.pos = pos;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The item is checked again here, so an icon set after the task was queued is kept and
			// not downloaded again; updateIcon records that this task owns the write.
			bitmap = music.getSongIconBitmap();
			if (bitmap == null) {
				updateIcon = true;
			    myFileUrl = music.getSongIconUrl();
				if (myFileUrl != null && !myFileUrl.equals("")) {
					bitmap = getHttpBitmap(myFileUrl);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (true == updateIcon) {
				// Stored even when null, after a failed download or an empty URL; the adapter is
				// refreshed either way.
				music.setSongIconBitmap(bitmap);
			}
			musicListAdapter.notifyDataSetChanged();
		}
	}
	
	@UIHandler( MUSICLISTTABID )
    public void requestMusicList(final int result, List<MusicListViewItemData> list, 
    		final List<MusicListCategory> categoryList, boolean isEnd) { 
		
		// Example: pages 1 and 2 are loaded, so pageNo is 3 and page 3 is in flight. A pull-down
		// sets pageNo to 1, and its own request is dropped. When page 3's answer arrives it is
		// ignored, the flag is cleared so page 1 can be requested, and the spinner keeps running
		// until that answer returns. An answer for page 1 itself passes this check and replaces
		// the list.
		if (true == pulldownForRefresh && this.requestedPageNo > 1) {
			this.loadMusicListCommplete = true;
			requestdata(new ArrayList<HttpHeaderParameter>());
			return;
		}

		// A result of 0 is success; any other value sets isEndPage and leaves the shown list
		// unchanged.
		if(result == 0){
			this.isEndPage = isEnd;
			if ( list.size() >  0) {
				// A pull-down or the first page replaces the list instead of extending it; after a
				// pull-down pageNo is 1, so both conditions agree.
				if (true == pulldownForRefresh || this.pageNo < 2) {
					pulldownForRefresh = false;
					musicListAdapter.clearMusicList();
				}
				musicListAdapter.addAllToMusicList(list);
			}
	
			// Non-empty category lists go to the host activity, which this cast requires to be a
			// MusicListActivity.
			if(categoryList.size() > 0){
				((MusicListActivity)(this.ui)).setCategoryList(categoryList);
			}
	
			this.ui.runOnUiThread(new Runnable() {
				public void run() {
					musicListAdapter.notifyDataSetChanged();
				}
			});
	
			// Load missing song icons in the background
			int pos = 0;
			try {
				while (pos < list.size()) {
					MusicListViewItemData music = list.get(pos);
					Bitmap bitmap = music.getSongIconBitmap();
					String myFileUrl = music.getSongIconUrl();
					
					if (bitmap == null) {
						// One task per item that lacks an icon; the task reads the item's URL
						// again in the background.
						new GetIconDataTask(myFileUrl, music, pos).execute();
					}
					
					pos++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			this.isEndPage = true;
		}

		if(pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 1){
			pullToRefreshListView.getRefreshableView().removeFooterView(
					loading_foot_view);
		}

		// The end footer appears only when paging has ended and there is more than one page or
		// more than 6 items; e.g. a single first page of 5 items shows none. It is removed first
		// so it is never attached twice.
		if (true == this.isEndPage && (this.pageNo > 1||list.size()>6)) {
			pullToRefreshListView.getRefreshableView().removeFooterView(
					loading_foot_eof_view);
			pullToRefreshListView.getRefreshableView().addFooterView(
					loading_foot_eof_view);
		}else{
			pullToRefreshListView.getRefreshableView().removeFooterView(
					loading_foot_eof_view);
		}

		// Example: page 2 returns 10 items, so pageNo becomes 3; a failed or empty answer leaves
		// it unchanged.
		if (result == 0 && list.size() > 0) {
			this.pageNo++;
		}
		// Cleared and the spinner ended on both outcomes, so a later pull or scroll can send a
		// request.
		this.loadMusicListCommplete = true;
		pullToRefreshListView.onRefreshComplete();
		hideStatus();
	}
	
	public void requestdata(List<HttpHeaderParameter> parameters) {
		// Requests made during a pending load are dropped, not queued.
		if (this.loadMusicListCommplete) {
			// The loading footer appears only for later pages; removing it before adding keeps one
			// copy.
			if (this.pageNo > 1) {
				pullToRefreshListView.getRefreshableView().removeFooterView(this.loading_foot_view);
				pullToRefreshListView.getRefreshableView().addFooterView(this.loading_foot_view);
			}
			this.loadMusicListCommplete = false;
			
			String catid = "243";
			// Recorded before the call so requestMusicList can tell which page an answer belongs
			// to, even after a pull-down has reset pageNo.
			this.requestedPageNo = pageNo;

			// requestCategoryMusicList takes pageNo and pageSize from the fields; only the
			// name-based call takes the parameters list.
			if (!catid.equals("-1")) {
				musicListService.requestCategoryMusicList(MUSICLISTTABID, catid, pageNo, pageSize);
			} else {
				musicListService.requestMusicListByCategory(MUSICLISTTABID, parameters, "动感",pageNo, pageSize);
			}
		}
	}

	
}
