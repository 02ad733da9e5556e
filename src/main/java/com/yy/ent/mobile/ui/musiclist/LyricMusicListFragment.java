/*
 * Shows a paged, pull-to-refresh list of songs with their icons, loading each page through
 * MusicListService and taking results in requestMusicList, which is marked with @UIHandler under
 * the same tab id that each request passes to the service. Requests start from initData when the
 * view is created, from a pull-down that resets to page one, and from onScroll when the last row
 * is visible and the end page has not been reached. The in-flight flag, pageNo, isEndPage and
 * pulldownForRefresh are shared by both sides: a request is sent only after the previous one
 * completes, and the response advances the page, decides whether to clear the adapter, toggles the
 * footers and starts icon downloads.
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

public class LyricMusicListFragment extends ShowFragment {

	private Activity ui = null;
	private PullToRefreshListView pullToRefreshListView;
	private OnRefreshListener2<ListView> mOnRefreshListener2;
	private HostMusicListViewAdapter musicListAdapter = null;
	private OnScrollListener mOnScrollListener;
	/**
	 * Set by a pull-down so that the next successful response replaces the list instead of
	 * appending to it.
	 */
	private boolean pulldownForRefresh = false;
	/**
	 * True when no list request is in flight; requestdata sends only while it is true and clears
	 * it, and requestMusicList sets it back.
	 */
	private boolean loadMusicListCommplete = true;
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private View rootview;
	private final int pageSize = 10;
	/**
	 * One-based number of the next page to request; only a successful, non-empty response advances
	 * it.
	 */
	private int pageNo = 1;
	/**
	 * Taken from the response's isLast flag, or forced true by a failed response; while true,
	 * onScroll stops asking for more pages until a pull-down resets it.
	 */
	private boolean isEndPage = false;
	/**
	 * Footers built in initView: the first shows while a later page loads, and the second marks
	 * the end of the list.
	 */
	private View loading_foot_view = null;
	private View loading_foot_eof_view = null;

	private MusicListService musicListService = new MusicListService();
	private final String MUSICLISTTABID = "lyricMusicList";

	public LyricMusicListFragment() {
		super();
	}

	/**
	 * Resets the paging state and builds a fresh adapter each time the view is created, so a
	 * recreated view starts again from page one. It then inflates the layout, shows the loading
	 * status, wires up the list and sends the first request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ui = this.getActivity();
		musicListAdapter = new HostMusicListViewAdapter(ui, false);
		pulldownForRefresh = false;
		loadMusicListCommplete = true;
		pageNo = 1;
		isEndPage = false;
		rootview = inflater
				.inflate(R.layout.layout_hotmusiclist, container, false);
		showLoading(rootview);

		initView(inflater);// 加载主页的控件
		initData();
		return rootview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Stops whatever the adapter is playing and refreshes the item backgrounds; it does nothing
	 * until onCreateView has built the adapter.
	 */
	public final void pause() {
		if (musicListAdapter != null) {
			musicListAdapter.stopPlay();
			musicListAdapter.updateItemsBackgroundColor();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		
		pause();
	}

	public HostMusicListViewAdapter getListViewAdapter() {
		return musicListAdapter;
	}

	public void initView(LayoutInflater inflater) {
		pullToRefreshListView = (PullToRefreshListView) rootview
				.findViewById(R.id.hot_musiclist_view);
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setAdapter(musicListAdapter);
		mOnRefreshListener2 = new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Drops the pull while a request is pending, which keeps page numbers from being
				// requested twice.
				if (!loadMusicListCommplete) {
					// The pending response ends the spinner through onRefreshComplete.
					return;
				}
				// Restarting at page one with pulldownForRefresh set makes the response clear the
				// adapter before it adds rows.
				pageNo = 1;
				isEndPage = false;
				List<HttpHeaderParameter> parameters = new ArrayList<HttpHeaderParameter>();
				pulldownForRefresh = true;
				requestdata(parameters);
				pause();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}
		};
		pullToRefreshListView.setOnRefreshListener(mOnRefreshListener2);
		mOnScrollListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@SuppressWarnings("unused")
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int headviews = ((ListView) view).getHeaderViewsCount();
				int lastVisibleItem = view.getLastVisiblePosition();
				int currentItemPosition = musicListAdapter
						.getCurrentItemPosition();
				RingImageView currentItem = musicListAdapter.getCurrentItem();
				// Disables the playing item's ring when its row lies before firstVisibleItem - 1
				// or at or past the last visible position, and enables it otherwise; a position of
				// -1 or no current item skips both branches.
				if ((currentItemPosition >= 0)
						&& (currentItem != null)
						&& ((currentItemPosition < firstVisibleItem - 1) || (lastVisibleItem <= currentItemPosition))) {
					currentItem.disable();
				} else if ((currentItemPosition >= 0)
						&& (currentItem != null)
						&& ((firstVisibleItem - 1 <= currentItemPosition) || (currentItemPosition <= lastVisibleItem))) {
					currentItem.enable();
				}
				// Reaching the last row asks for the next page; repeated scroll callbacks are
				// harmless because requestdata ignores calls while a request is in flight.
				if (lastVisibleItem == totalItemCount - 1 && !isEndPage) {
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
		pullToRefreshListView
				.setOnLastItemVisibleListener(mOnLastItemVisibleListener);
		// Both touch listeners refresh the backgrounds when the finger lifts and return false, so
		// the event still reaches the list's scrolling and the pull handling.
		pullToRefreshListView.getRefreshableView().setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						int action = event.getAction();

						if (MotionEvent.ACTION_UP == action) {
							musicListAdapter.updateItemsBackgroundColor();
						}
						Log.e("onTouch02 action:", "" + action);
						return false;
					}
				});
		pullToRefreshListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getAction();
				if (MotionEvent.ACTION_UP == action) {
					musicListAdapter.updateItemsBackgroundColor();
				}
				Log.e("onTouch01 action:", "" + action);
				return false;
			}
		});
		// Inflated with no parent so they can be added and removed later as list footers.
		loading_foot_view = inflater.inflate(R.layout.loading_foot, null);
		loading_foot_eof_view = inflater
				.inflate(R.layout.loading_foot_eof, null);
	}

	public void initData() {
		List<HttpHeaderParameter> parameters = new ArrayList<HttpHeaderParameter>();
		requestdata(parameters);

	}

	/**
	 * Builds pageNo and pageSize parameters; requestdata also hands pageNo and pageSize to the
	 * service directly.
	 */
	public void requestNextPageData() {
		List<HttpHeaderParameter> parameters = new ArrayList<HttpHeaderParameter>();

		parameters.add(new HttpHeaderParameter("pageNo", "" + pageNo));
		parameters.add(new HttpHeaderParameter("pageSize", "" + pageSize));
		requestdata(parameters);
	}

	/**
	 * Decodes an image file from a path; it returns null when the file is missing, and
	 * BitmapFactory also yields null for data it cannot decode.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Downloads and decodes an image on the calling thread, so it has to run off the main thread,
	 * as GetIconDataTask does. It returns null for a malformed URL, for any I/O failure, or for
	 * data that cannot be decoded.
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
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			// Bounds the connect and read waits so a stalled server cannot hold the task.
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

	//透过Annotation的注入机制，取得资料回传
	@UIHandler(MUSICLISTTABID)
	public void requestMusicList(int cmd,
			List<MusicListViewItemData> musicList,
			List<MusicListCategory> categoryList, boolean isLast) {
		// cmd 0 is the success path; any other value is treated as a failed load.
		if (cmd == 0) {
			isEndPage = isLast;
			if (musicList.size() > 0) {
				// Replaces instead of appending after a pull-down or on the first page. For
				// example, a refresh response arrives with pageNo back at 1, so the old rows are
				// cleared before the new ones are added.
				if (true == pulldownForRefresh || pageNo < 2) {
					pulldownForRefresh = false;
					musicListAdapter.clearMusicList();
				}
				musicListAdapter.addAllToMusicList(musicList);
			}
			// The cast requires the fragment to be hosted by MusicListActivity.
			if (categoryList.size() > 0) {
				((MusicListActivity) ui).setCategoryList(categoryList);
			}
			ui.runOnUiThread(new Runnable() {
				public void run() {
					musicListAdapter.notifyDataSetChanged();
				}
			});
			try {

				// Starts one download per new item that has no icon yet; each task redraws the
				// list when it finishes.
				int pos = 0;
				for (; pos < musicList.size(); pos++) {
					MusicListViewItemData music = musicList.get(pos);
					Bitmap bitmap = music.getSongIconBitmap();
					String myFileUrl = music.getSongIconUrl();
					if (bitmap == null) {
						new GetIconDataTask(myFileUrl, music, pos).execute();// 开启异步操作
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// A failed load counts as the end, so scrolling stops requesting pages.
			isEndPage = true;

		}
		// Once the response arrives, the loading footer is removed, but only when more than one
		// footer is attached.
		if (pullToRefreshListView.getRefreshableView().getFooterViewsCount() > 1) {
			pullToRefreshListView.getRefreshableView().removeFooterView(
					loading_foot_view);
		}
		// pageNo still holds the number of the page just loaded. A first page of 4 rows with
		// isLast set shows no end footer, while page 2 with isLast set does. Removing the footer
		// before adding it keeps it from appearing twice.
		if (true == isEndPage && (pageNo > 1 || musicList.size() > 6)) {
			pullToRefreshListView.getRefreshableView().removeFooterView(
					loading_foot_eof_view);
			pullToRefreshListView.getRefreshableView().addFooterView(
					loading_foot_eof_view);

		} else {
			pullToRefreshListView.getRefreshableView().removeFooterView(
					loading_foot_eof_view);
		}

		// Advances only when rows arrived, so an empty or failed page is asked for again next
		// time.
		if (cmd == 0 && musicList.size() > 0) {
			pageNo++;
		}
		// Reopens the request gate, stops the pull spinner and hides the loading status.
		loadMusicListCommplete = true;
		pullToRefreshListView.onRefreshComplete();
		hideStatus();

	}

	/**
	 * Sends one request unless another is in flight; in that case the call is dropped without
	 * notice.
	 */
	public void requestdata(List<HttpHeaderParameter> parameters) {
		if (loadMusicListCommplete) {

			// Later pages show the loading footer; removing it first prevents a second copy.
			if (pageNo > 1) {
				pullToRefreshListView.getRefreshableView().removeFooterView(
						loading_foot_view);
				pullToRefreshListView.getRefreshableView().addFooterView(
						loading_foot_view);
			}

			loadMusicListCommplete = false;
			String catid = "242";// 分类编号
			if (!catid.equals("-1")) {
				musicListService.requestCategoryMusicList(MUSICLISTTABID,
						catid, pageNo, pageSize);
			} else {
				musicListService.requestMusicListByCategory(MUSICLISTTABID,
						parameters, "抒情", pageNo, pageSize);
			}
		}
	}

	private class GetIconDataTask extends AsyncTask<Void, Void, Bitmap> {
		boolean updateIcon = false;
		Bitmap bitmap = null;
		String myFileUrl = "";
		int pos = 0;
		MusicListViewItemData music = null;

		GetIconDataTask(String url, MusicListViewItemData musicData, int pos) {
			myFileUrl = url;
			this.music = musicData;
			this.pos = pos;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// Checks the cached bitmap again in the background, so an icon filled in since the
			// task was queued is not downloaded a second time. updateIcon records whether a fetch
			// was attempted.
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
		protected void onPostExecute(Bitmap result) {
			// Stores the result only after a fetch attempt, and that result is null when the
			// download fails; the list is redrawn either way.
			if (true == updateIcon) {
				music.setSongIconBitmap(result);
			}
			musicListAdapter.notifyDataSetChanged();
		}
	}

}
