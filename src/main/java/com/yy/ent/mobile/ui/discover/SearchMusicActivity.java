/*
 * Lets the user search song lists by keyword and shows the results in a pull-to-refresh list, with
 * an optional header for a matching user. Each keyword edit, IME send or pull-down resets paging
 * and calls requestdata. requestdata sends one paged request through MusicListService, tagged
 * "searchMusicList", and closes the loadMusicListCommplete gate. requestMusicList, the handler for
 * that tag, merges the page into the adapter, updates pageNo, isEndPage and the footers, and
 * reopens the gate. Scrolling to the bottom asks for the next page, and comparing requestedFlag
 * with searchFlag lets a result for an outdated keyword be dropped and re-requested. getUserInfo
 * parses a separate JSON result to fill the header and to choose between the list and the
 * empty-state view.
 */
package com.yy.ent.mobile.ui.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.MusicInfo;
import com.yy.ent.mobile.model.SearchInfo;
import com.yy.ent.mobile.model.UserList;
import com.yy.ent.mobile.musiclist.HttpHeaderParameter;
import com.yy.ent.mobile.musiclist.MusicListCategory;
import com.yy.ent.mobile.musiclist.MusicListService;
import com.yy.ent.mobile.musiclist.MusicListViewItemData;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.discover.adapter.SearchMusicListViewAdapter;
import com.yy.ent.mobile.ui.musiclist.ClearEditText;
import com.yy.ent.mobile.ui.musiclist.RingImageView;
import com.yy.ent.mobile.ui.personal.OthersActivity;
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

/**
 * 搜索歌单
 */
@ContentView(R.layout.activity_search_music)
public class SearchMusicActivity extends ShowActivity {

	private static final String TAG = "SearchMusicActivity";
	private CircleImageView avthor;
	private TextView title;
	private TextView opusNums;
	private LinearLayout container;
	/**
	 * Set to this in onCreate and used for runOnUiThread and as the adapter's context.
	 */
	private Activity ui = null;
	private MusicListService musicListService;
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener2;
	private AbsListView.OnScrollListener mOnScrollListener;
	private PullToRefreshBase.OnLastItemVisibleListener mOnLastItemVisibleListener;
	private SearchMusicListViewAdapter musicListAdapter = null;
	/**
	 * Set by a pull-down so that the next successful non-empty result replaces the list instead of
	 * appending to it.
	 */
	private boolean pulldownForRefresh = false;
	/**
	 * True while no search request is outstanding. requestdata sends nothing while it is false,
	 * and every call of requestMusicList sets it back to true.
	 */
	private boolean loadMusicListCommplete = true;
	private final int pageSize = 10;
	/**
	 * One-based page to request next; it is advanced only after a successful non-empty page, so
	 * requestNextPageData asks for the following page.
	 */
	private int pageNo = 1;
	/**
	 * Set from the service's isEnd flag, or forced true on a failed result; while true, scrolling
	 * to the bottom stops requesting pages.
	 */
	private boolean isEndPage = false;
	/**
	 * Current trimmed keyword; an empty value means no search is sent.
	 */
	private String searchFlag = "";
	/**
	 * Keyword of the last request sent, compared with searchFlag when its result arrives.
	 */
	private String requestedFlag = "";
	private final String searchType = "1";
	private View loading_foot_view = null;
	private View loading_foot_eof_view = null;
	private final String MUSICLISTTABID = "searchMusicList";
	@ViewInject(R.id.search_tx_back)
	private TextView back;
	@ViewInject(R.id.search_keyword)
	private ClearEditText search_keyword;
	@ViewInject(R.id.search_musiclist_view)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.search_li_null_point)
	private LinearLayout nullPoint;
	/**
	 * Filled by getUserInfo; showHeader and the header click read element 0.
	 */
	private List<UserList> userList;

	public SearchMusicActivity() {
		musicListService = new MusicListService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ui = this;
		// The adapter must exist before initView, because initView attaches it to the list.
		musicListAdapter = new SearchMusicListViewAdapter(ui, false);
		pulldownForRefresh = false;
		loadMusicListCommplete = true;
		pageNo = 1;
		isEndPage = false;
		initView();
		search_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus hides the keyboard.
				if (false == hasFocus) {
					hideSoftKeyboard();
				}
			}
		});
	}

	public final void hideSoftKeyboard() {
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm != null) {
			imm.hideSoftInputFromWindow(search_keyword.getWindowToken(), 0);
		}
	}

	/**
	 * Stops the adapter's playback and refreshes item backgrounds, then hides the keyboard; called
	 * from onPause and on pull-down.
	 */
	public final void pause() {
		if (musicListAdapter != null) {
			musicListAdapter.stopPlay();
			musicListAdapter.updateItemsBackgroundColor();
		}
		hideSoftKeyboard();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (this.search_keyword != null) {
			search_keyword.requestFocus();
			// Forces the keyboard open on every resume and resizes the window around it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	public SearchMusicListViewAdapter getListViewAdapter() {
		return this.musicListAdapter;
	}

	/**
	 * Resets paging to page 1 for a new keyword. If clearFirst is set or the keyword is blank, it
	 * empties the list; a non-blank keyword then triggers a request. For example, typing "ab" and
	 * then deleting it leaves "", which clears the list, hides the header and empty-state view,
	 * and sends nothing.
	 */
	public void onSearchKeywordChanged(CharSequence sequence, boolean clearFirst) {
		pageNo = 1;
		isEndPage = false;
		// Drops loading and end-of-list footers left over from the previous keyword's paging.
		pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
		pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);

		// Trimmed, so a keyword of only spaces counts as blank.
		searchFlag = sequence.toString().trim();
		if (true == clearFirst || searchFlag.equals("")) {
			musicListAdapter.clearMusicList();
			ui.runOnUiThread(new Runnable() {
				public void run() {
					musicListAdapter.notifyDataSetChanged();
				}
			});
		}

		if (!searchFlag.equals("")) {
			requestdata();
		} else {
			hideHeader();
			nullPoint.setVisibility(View.GONE);
		}

	}

	public void initView() {

		// Every edit triggers a fresh search with the list cleared first. Requests are still gated
		// by loadMusicListCommplete, so an edit made while a request is in flight is searched when
		// that request's result arrives.
		search_keyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				onSearchKeywordChanged(s, true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		search_keyword.setImeOptions(EditorInfo.IME_ACTION_SEND);
		search_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Accepts either the IME send action or a hardware Enter key, and returns true to
				// consume the event.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					onSearchKeywordChanged(search_keyword.getText(), true);
					ret = true;
				}
				return ret;
			}
		});

		pullToRefreshListView.setAdapter(musicListAdapter);

		mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts at page 1. If a request is already in flight, requestdata returns
				// without sending and pulldownForRefresh stays set, so the next non-empty result
				// still replaces the list.
				pageNo = 1;
				isEndPage = false;
				pulldownForRefresh = true;
				requestdata();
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
				((ListView) view).getHeaderViewsCount();
				int end = view.getLastVisiblePosition();
				int currentPos = musicListAdapter.getCurrentItemPosition();
				RingImageView currentRingImageView = musicListAdapter.getCurrentItem();
				// The playing item's ring view is disabled when its adapter position is below
				// firstVisibleItem - 1 or at or past the last visible position, and enabled
				// otherwise. Example: first=5, end=12: currentPos 3 is below 4 and gets disabled;
				// currentPos 4 gets enabled.
				if (currentPos >= 0 && null != currentRingImageView && (currentPos < (firstVisibleItem - 1) || end <= currentPos)) {
					currentRingImageView.disable();
				} else if (currentPos >= 0 && null != currentRingImageView && ((firstVisibleItem - 1) <= currentPos || currentPos < end)) {
					currentRingImageView.enable();
				}
				// Fires on every scroll event while the last row is visible; repeated calls are
				// absorbed by the loadMusicListCommplete gate in requestdata.
				if (end == totalItemCount - 1) {
					if (false == isEndPage) {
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

		// Both footers are inflated once here and are later added or removed as paging state
		// changes.
		loading_foot_view = getLayoutInflater().inflate(R.layout.loading_foot, null);
		loading_foot_eof_view = getLayoutInflater().inflate(R.layout.loading_foot_eof, null);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 初始化头部
		View header = LayoutInflater.from(this).inflate(R.layout.item_search_header, null);
		this.container = (LinearLayout) header.findViewById(R.id.item_container);
		this.avthor = (CircleImageView) header.findViewById(R.id.search_head_img_icon);
		this.title = (TextView) header.findViewById(R.id.search_head_item_title);
		this.opusNums = (TextView) header.findViewById(R.id.search_head_item_opus_num);
		container.setVisibility(View.GONE);

		header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchMusicActivity.this, OthersActivity.class);
				// Opens the first matched user's profile, passing that user's uid under this extra
				// key.
				intent.putExtra("personal_activity_arg_uid", userList.get(0).getUid());
				startActivity(intent);
			}
		});
		final ListView refListView = pullToRefreshListView.getRefreshableView();
		refListView.addHeaderView(header);
		hideHeader();

	}

	public void initData() {
		requestdata();
	}

	/**
	 * Uses the current pageNo, which requestMusicList has already advanced past the last loaded
	 * page.
	 */
	public void requestNextPageData() {
		requestdata();
	}

	public void showHeader() {
		headView().setVisibility(View.VISIBLE);
		// Zero padding undoes the negative top padding set by hideHeader.
		headView().setPadding(0, 0, 0, 0);
		// All header fields come from the first entry of userList.
		ImageManager.instance().loadImage(userList.get(0).getAvatar(), avthor, ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);
		title.setText(userList.get(0).getNick());
		opusNums.setText("作品: " + userList.get(0).getWorks());
	}

	public void hideHeader() {
		headView().setVisibility(View.GONE);
		// Besides hiding the container, moves it up by its own height; before layout getHeight is
		// 0, so no offset is applied.
		headView().setPadding(0, -headView().getHeight(), 0, 0);
	}

	/**
	 * Returns the inner container, not the whole inflated header row.
	 */
	public View headView() {
		return container;
	}

	public static Bitmap getLoacalBitmap(String url) {
		try {
			// Treats the argument as a file path; a missing file is logged and gives null.
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			MLog.error(TAG, e);
			return null;
		}
	}

	public static Bitmap getHttpBitmap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			MLog.error(TAG, e);
		}
		if (myFileUrl == null) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			// A timeout of 0 means the connect never times out, and the download runs on the
			// calling thread.
			conn.setConnectTimeout(0);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode; I/O errors are logged and also
			// give null.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			MLog.error(TAG, e);
		}
		return bitmap;
	}

	@UIHandler("searchMusicList")
	public void requestMusicList(int resultCode, List<MusicListViewItemData> resultList, List<MusicListCategory> categoryList, boolean isEnd) {
		// The keyword changed while this request was in flight: drop the result and search again.
		if (!requestedFlag.equals(searchFlag)) {
			loadMusicListCommplete = true;
			pullToRefreshListView.onRefreshComplete();
			requestdata();
			return;
		}
		if (resultCode == 0) {
			isEndPage = isEnd;
			// An empty successful page keeps the current list and does not advance pageNo.
			if (resultList.size() > 0) {
				if (true == pulldownForRefresh || pageNo < 2) {
					pulldownForRefresh = false;
					musicListAdapter.clearMusicList();
				}
				musicListAdapter.addAllToMusicList(resultList);
			}

			if (categoryList.size() > 0) {
			}

			if (searchFlag.equals("")) {
				musicListAdapter.clearMusicList();
				ui.runOnUiThread(new Runnable() {
					public void run() {
						musicListAdapter.notifyDataSetChanged();
					}
				});
			}

			try {
				for (int i = 0; i < resultList.size(); i++) {
					MusicListViewItemData item = resultList.get(i);
					Bitmap bitmap = item.getSongIconBitmap();
					item.getSongIconUrl();
					if (null == bitmap) {
						musicListAdapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				MLog.error(TAG, e);
			}

		} else {
			// A failed request marks the end, so scrolling stops requesting further pages until a
			// new search or a pull-down resets the flag.
			isEndPage = true;
		}

		if (pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 1) {
			pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
		}
		// pageNo still names the page just loaded here, since it is incremented below. A single
		// page of 5 results with isEnd true therefore shows no end-of-list footer. Removing before
		// adding keeps the footer from being attached twice.
		if (true == isEndPage && (pageNo > 1 || resultList.size() > 6)) {
			pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);
			pullToRefreshListView.getRefreshableView().addFooterView(loading_foot_eof_view);
		} else {
			pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_eof_view);
		}

		if (resultCode == 0 && resultList.size() > 0) {
			pageNo += 1;
		}

		// The gate reopens last, after all list and footer updates.
		loadMusicListCommplete = true;
		pullToRefreshListView.onRefreshComplete();
	}

	public void requestdata() {
		if (false == loadMusicListCommplete || searchFlag.trim().equals("")) {
			return;
		}
		// The loading footer is shown only while fetching pages after the first.
		if (pageNo > 1) {
			pullToRefreshListView.getRefreshableView().removeFooterView(loading_foot_view);
			pullToRefreshListView.getRefreshableView().addFooterView(loading_foot_view);
		}
		final List<HttpHeaderParameter> header = new ArrayList<HttpHeaderParameter>();
		header.add(new HttpHeaderParameter("keyword", searchFlag));
		header.add(new HttpHeaderParameter("type", searchType));
		header.add(new HttpHeaderParameter("uid", "0"));
		// The gate is closed and the keyword recorded before sending, so a result can be matched
		// against the keyword it was requested for.
		loadMusicListCommplete = false;
		requestedFlag = searchFlag;
		musicListService.requestSearchMusicList(MUSICLISTTABID, header, pageNo, pageSize);
	}

	@UIHandler("search_music_list")
	public void getUserInfo(String json) {
		final Gson gson = new Gson();
		SearchInfo searchInfo = gson.fromJson(json, SearchInfo.class);
		MusicInfo data = searchInfo.getData();
		this.userList = data.getUserList();
		if (this.userList != null && this.userList.size() > 0) {
			showHeader();
		} else {
			hideHeader();
		}
		if (data.getMusicList() != null && data.getMusicList().size() >= 1) {
			this.nullPoint.setVisibility(View.GONE);
			this.pullToRefreshListView.setVisibility(View.VISIBLE);
		} else {
			this.nullPoint.setVisibility(View.VISIBLE);
			this.pullToRefreshListView.setVisibility(View.GONE);
			if (userList != null && userList.size() > 0) {
				this.nullPoint.setVisibility(View.GONE);
				this.pullToRefreshListView.setVisibility(View.VISIBLE);
			}

		}
	}
}
