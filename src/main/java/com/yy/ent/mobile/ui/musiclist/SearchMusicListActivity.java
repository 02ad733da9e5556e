/*
 * Runs a keyword search screen for a music list, with paged results, pull-down refresh and
 * background icon downloads. Edits or the search key reset paging through onSearchKeywordChanged,
 * which calls requestdata to send a tagged request through MusicListService. The reply is handled
 * by requestMusicList, whose UIHandler tag is the same string as MUSICLISTTABID. That handler
 * fills the adapter, sets the footers, advances pageNo and starts a GetIconDataTask for each item
 * without an icon. loadMusicListCommplete lets only one request run at a time, and requestedFlag
 * lets a reply for an outdated keyword be dropped.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.musiclist.HttpHeaderParameter;
import com.yy.ent.mobile.musiclist.MusicListCategory;
import com.yy.ent.mobile.musiclist.MusicListService;
import com.yy.ent.mobile.musiclist.MusicListViewItemData;
import com.yy.ent.mobile.ui.base.ShowActivity;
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

@ContentView(R.layout.layout_search_musiclist)
public class SearchMusicListActivity extends ShowActivity{
	
	@ViewInject(R.id.search_keyword)
	private ClearEditText search_keyword;
	@ViewInject(R.id.go_back)
	private ImageButton back_button;
	@ViewInject(R.id.search_musiclist_view)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.musiclist_empty_hint)
	private LinearLayout musiclistEmptyHintView;
	
	
	/**
	 * Holds this activity once onCreate runs; it is used for runOnUiThread and to inflate the
	 * footers.
	 */
	private Activity ui = null;
	private HostMusicListViewAdapter musicListAdapter = null;
	
	/**
	 * Set by a pull-down so that the next non-empty reply replaces the list instead of adding to
	 * it; the reply clears it.
	 */
	private boolean pulldownForRefresh = false;
	/**
	 * True while no request is in flight: requestdata sends only while it is true and clears it,
	 * and requestMusicList sets it back.
	 */
	private boolean loadMusicListCommplete = true;
	
	
	private final int pageSize = 10;
	/**
	 * One-based number of the next page to request; it advances only after a successful, non-empty
	 * reply.
	 */
	private int pageNo =  1;
	/**
	 * Taken from the last successful reply, or forced true on an error; while true, scrolling to
	 * the bottom asks for no more pages.
	 */
	private boolean isEndPage = false;
	/**
	 * searchFlag is the current trimmed keyword; requestedFlag is the keyword of the last request
	 * sent, compared when a reply arrives.
	 */
	private String searchFlag = "";
	private String requestedFlag = "";
	private final String searchType="0";
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2;
	private OnScrollListener mOnScrollListener;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	
	/**
	 * Inflated in initView and attached to the list only while a later page loads, or when the end
	 * of the results is shown.
	 */
	private View loading_foot_view = null;
	private View loading_foot_eof_view = null;
	
	private MusicListService musicListService = new MusicListService();
	
	private final String MUSICLISTTABID = "searchMusicList";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ui = this;
		musicListAdapter = new HostMusicListViewAdapter(ui,false);
		
		pulldownForRefresh = false;
		loadMusicListCommplete = true;
		pageNo = 1;
		isEndPage = false;
		
		// The empty hint stays hidden until a reply leaves the adapter empty.
		musiclistEmptyHintView.setVisibility(View.GONE);
		initView();
		
		// Scrolling and touching the list clear the field's focus, so this listener is what hides
		// the keyboard then.
		search_keyword
				.setOnFocusChangeListener(new OnFocusChangeListener() {


					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							hideSoftKeyboard();
						}
					}
				});
	}
	
	/**
	 * Uses the search field's window token; it does nothing if the input service is unavailable.
	 */
	public final void hideSoftKeyboard()
	{
		InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if(inputManager != null)
		{
			inputManager.hideSoftInputFromWindow(search_keyword.getWindowToken(), 0);
		}
	}
	
	/**
	 * Stops playback and refreshes the row colours; it runs from onPause and after each pull-down.
	 */
	public final void pause()
	{
		if(musicListAdapter != null)
		{
			musicListAdapter.stopPlay();
			musicListAdapter.updateItemsBackgroundColor();
		}
		
		hideSoftKeyboard();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (search_keyword != null) {
			search_keyword.requestFocus();
			
			// Asks for the keyboard to be shown and the window resized around it each time the
			// screen returns.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		pause();
	}
	
	public HostMusicListViewAdapter getListViewAdapter()
	{
		return musicListAdapter;
	}
	
	/**
	 * Every change restarts at page 1 and takes both footers off. Both callers here pass clearFlag
	 * true, so the shown list is always emptied first.
	 */
	public void onSearchKeywordChanged(CharSequence s, boolean clearFlag) {
		
		pageNo = 1;
		isEndPage = false;
		pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
		pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);
		
		
		// Whitespace-only input trims to empty, so it clears the list and sends nothing.
		searchFlag = s.toString().trim();
		
		if (true == clearFlag || searchFlag.equals("")) {
			musiclistEmptyHintView.setVisibility(View.GONE);
			musicListAdapter.clearMusicList();
			ui.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					musicListAdapter.notifyDataSetChanged();
				}
			});
		}
		
		// If a request is still in flight, requestdata ignores this call; the stale-keyword check
		// in requestMusicList sends the new keyword later.
		if(!searchFlag.equals(""))
			requestdata();
	}
	
	public void initView() {
		
		
		search_keyword.addTextChangedListener(new TextWatcher() {
		
		
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}


			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}


			// Fires after each edit, so every keystroke starts a new search.
			public void afterTextChanged(Editable s) {
				onSearchKeywordChanged(s,true);
			}
		});
		
		search_keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			
			public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
				boolean handled = false;

            	// Accepts the search IME action or a hardware Enter key; the event is null for
            	// some IME actions, hence the check.
            	if (actionId == EditorInfo.IME_ACTION_SEARCH ||
            		(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            		onSearchKeywordChanged(search_keyword.getText(), true);
            		
            		handled = true;
            	}
            	
				return handled;
			}
		});

		// Only pull-down is enabled; later pages are loaded by the scroll listener, not by pulling
		// up.
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setAdapter(musicListAdapter);
		
		mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {


			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts at page 1, and pulldownForRefresh makes the reply replace
				// the list rather than extend it.
				pageNo = 1;
				isEndPage = false;
				pulldownForRefresh = true;
				requestdata();
				pause();
			}


			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		};
		pullToRefreshListView.setOnRefreshListener(mOnRefreshListener2);
		
		mOnScrollListener= new OnScrollListener() {

			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					search_keyword.clearFocus();
				}
			}

			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				((ListView)view).getHeaderViewsCount();
				int lastItemIndex = view.getLastVisiblePosition();
				
				
				// The playing row is enabled while its position is within [firstVisibleItem - 1,
				// lastItemIndex) and disabled otherwise. For example, with firstVisibleItem 5 and
				// last 12, position 4 stays enabled and 12 is disabled. The else branch runs only
				// when the position is non-negative and the item is non-null.
				int current_playing_item_pos = musicListAdapter.getCurrentItemPosition();
				RingImageView current_playing_item = musicListAdapter.getCurrentItem();
				
				// stop updating the playing item while it is scrolled out of view
				if((current_playing_item_pos < 0 || current_playing_item == null) ||
						((current_playing_item_pos >= (firstVisibleItem - 1)) && (lastItemIndex > current_playing_item_pos)))
				{
					if((current_playing_item_pos >= 0 && current_playing_item != null) && ((firstVisibleItem - 1) <= current_playing_item_pos) && (current_playing_item_pos < lastItemIndex))
						current_playing_item.enable();
				}else{
					current_playing_item.disable();
				}
				
				// Reaching the last row, footers included, asks for the next page. Repeat calls
				// while a request is in flight are dropped by the gate in requestdata.
				if((lastItemIndex == totalItemCount - 1) && (isEndPage == false)){
					requestNextPageData();
				}
			}
		};
		
		pullToRefreshListView.setOnScrollListener(mOnScrollListener);
		
		mOnLastItemVisibleListener = new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		};
		pullToRefreshListView.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
		
		 // Clears the search focus on any touch of the inner list, which hides the keyboard
		 // through the focus listener. Returning false leaves the touch to the list.
		 pullToRefreshListView.getRefreshableView().setOnTouchListener(new OnTouchListener() {

			
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_UP){
					musicListAdapter.updateItemsBackgroundColor();
				}
				Log.e("onTouch02 action:",""+action);
				search_keyword.clearFocus();
				return false;
			}
		 });
		 
		 // Same colour refresh for touches on the outer pull-to-refresh view, without clearing
		 // focus.
		 pullToRefreshListView.setOnTouchListener(new OnTouchListener() {

				
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if(action == MotionEvent.ACTION_UP){
						musicListAdapter.updateItemsBackgroundColor();
					}
					Log.e("onTouch01 action:",""+action);
					return false;
				}
			 });
		
		// Inflated without a parent so they can be added to and removed from the list as footers.
		loading_foot_view = ui.getLayoutInflater().inflate(R.layout.loading_foot, null);
		loading_foot_eof_view = ui.getLayoutInflater().inflate(R.layout.loading_foot_eof, null);
	}

	@OnClick(R.id.go_back)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			
			// Hides the keyboard before closing the screen.
			InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
			if(inputManager != null)
			{
				inputManager.hideSoftInputFromWindow(search_keyword.getWindowToken(), 0);
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Both entry points only call requestdata; which page is sent comes from pageNo.
	 */
	public void initData() {
		requestdata();
	}


	public void requestNextPageData() {

		requestdata();
	}
	
	/**
	 * Reads the bitmap from a local file path; it returns null if the file cannot be opened, and
	 * BitmapFactory also gives null for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns null when the URL cannot be parsed or the download fails. The connect and read waits
	 * are bounded.
	 */
	public static Bitmap getHttpBitmap(String url){ 
        URL myFileUrl = null; 
        Bitmap bitmap = null; 
        try { 
                myFileUrl = new URL(url); 
        } catch (MalformedURLException e) { 
                e.printStackTrace(); 
        } 
        if (myFileUrl == null) {
                return null;
        }
        try { 
                HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection(); 
                // Both limits are 15000 ms, that is 15 seconds each.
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
	 * Handles a search reply: it drops outdated replies, fills or replaces the list, sets the
	 * footers and the empty hint, and ends the refresh indicator.
	 */
	@UIHandler("searchMusicList")
	public void requestMusicList(int resultCode, List<MusicListViewItemData> data,List<MusicListCategory> categoryList, boolean isEndPage) {
		// A reply for a keyword that has since changed is dropped, and the current keyword is sent.
		if (!searchFlag.equals(requestedFlag)) {
			// The gate is reopened so the current keyword can be sent. Example: the user types
			// "ab" while "a" is in flight, so the reply for "a" is dropped and "ab" is requested.
			// If the keyword is now empty, nothing is sent, the flag stays true and the refresh
			// ends here.
			this.loadMusicListCommplete = true;
			requestdata();
			if (this.loadMusicListCommplete)
				pullToRefreshListView.onRefreshComplete();
			return;
		}
		if (resultCode == 0) {
			this.isEndPage = isEndPage;
			if (data.size() > 0) {
				// The list is replaced on the first page or after a pull-down; for example, pageNo
				// 3 without a pull-down only appends.
				if ((true == pulldownForRefresh) || (pageNo < 2)) {
					pulldownForRefresh = false;
					musicListAdapter.clearMusicList();
				}
				
				musicListAdapter.addAllToMusicList(data);
			}
			
			if(categoryList.size() > 0)
			{
			}
			
			ui.runOnUiThread(new Runnable() {

				
				public void run() {
					
					musicListAdapter.notifyDataSetChanged();
				}
			});
			
			// Index x counts within this page only. It starts one icon download for each item that
			// has no bitmap yet.
			try {
				for (int x = 0; x < data.size(); x++) {
					MusicListViewItemData music = data.get(x);
					Bitmap bitmap = music.getSongIconBitmap();
					String myFileUrl = music.getSongIconUrl();

					if (bitmap == null) {
						// get the icon data from the network
						new GetIconDataTask(myFileUrl, music, x).execute();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// An error is treated as the end of the results so that scrolling stops asking for
			// pages.
			this.isEndPage = true;
		}
		
		// remove the loading footer
		if(pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 1)
		{
			pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
		}
		
		// pageNo is still the page just loaded here. The end footer shows only past page 1 or with
		// more than 6 items, so a single page of 4 results gets none. It is removed before being
		// added so it is never attached twice.
		if((true == this.isEndPage) && ((pageNo > 1) || (data.size() > 6)))
		{
			pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);
			pullToRefreshListView.getRefreshableView().addFooterView(loading_foot_eof_view);
		}else{
			pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);
		}
		
		// Advanced after the footer checks so that those checks see the page just received.
		if((resultCode == 0) && (data.size() > 0))
			pageNo ++;
		
		musiclistEmptyHintView.setVisibility(musicListAdapter.getMusicListSize() > 0 ? View.GONE : View.VISIBLE);
		this.loadMusicListCommplete = true;
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * Downloads a missing song icon off the UI thread, stores it in its item and refreshes the
	 * list.
	 */
	private class GetIconDataTask extends AsyncTask<Void, Void, Bitmap> {
		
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


		protected Bitmap doInBackground(Void... params) {

			// Checks the bitmap again in the background. updateIcon is set only when it was
			// missing, so a bitmap already present is never overwritten.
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


		/**
		 * Stores the result even when the download gave null, then redraws the list.
		 */
		protected void onPostExecute(Bitmap bitmap) {
			if (true == updateIcon)
				music.setSongIconBitmap(bitmap);
			
			musicListAdapter.notifyDataSetChanged();
			
			
		}
	}

	/**
	 * Sends a request only when none is in flight and the trimmed keyword is non-empty. Pages
	 * after the first show the loading footer.
	 */
	public void requestdata() {

		if ((this.loadMusicListCommplete) && !searchFlag.trim().equals("")) {

			if (pageNo > 1) {
				pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
				pullToRefreshListView.getRefreshableView().addFooterView(loading_foot_view);
			}

			List<HttpHeaderParameter> parameters = new ArrayList<HttpHeaderParameter>();
			// Recorded before sending so that requestMusicList can tell whether the keyword
			// changed while the request was in flight.
			requestedFlag = searchFlag;
			parameters.add(new HttpHeaderParameter("keyword", searchFlag));
			// The type and uid parameters are fixed at "0"; only the keyword and the page change
			// between requests.
			parameters.add(new HttpHeaderParameter("type", searchType));
			parameters.add(new HttpHeaderParameter("uid", "0"));
			if (true == this.loadMusicListCommplete)
				this.loadMusicListCommplete = false;

			musicListService.requestSearchMusicList(
					MUSICLISTTABID, parameters, pageNo, pageSize);

		}
	}
	
}
