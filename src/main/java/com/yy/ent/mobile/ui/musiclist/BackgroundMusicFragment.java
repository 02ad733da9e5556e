/*
 * Shows a paged, pull-to-refresh song list for the hot list or one category. loadMusicList sends a
 * MusicListService request and clears canLoad. requestMusicList receives results through the
 * "backgrountMusicList" UI handler: it fills the adapter, advances page on a non-empty success and
 * sets canLoad again. While canLoad is false, loadMusicList does nothing.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.musiclist.Category;
import com.yy.ent.mobile.musiclist.MusicListService;
import com.yy.ent.mobile.musiclist.Song;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.show.ui.R;

import java.util.List;

@ContentView(R.layout.layout_hotmusiclist)
public class BackgroundMusicFragment extends ShowFragment {
	@ViewInject(R.id.hot_musiclist_view)
	private PullToRefreshListView pullToRefreshListView;
	private Activity activity = null;
	MusicListAdapter musicAdapter = null;
	EndlessListScrollListener endlessScrollListener;
	/**
	 * Set by pull refresh, so the next successful non-empty result replaces the list instead of
	 * appending.
	 */
	boolean pendingRefresh = false;
	/**
	 * False while a request is pending. Each result sets it back to true.
	 */
	private boolean canLoad = true;
	private final int pageSize = 10;
	/**
	 * 1-based page for the next request.
	 */
	int page = 1;
	boolean hasMore = false;
	/**
	 * While true, results are dropped, though canLoad is still restored.
	 */
	private boolean hidden = false;
	/**
	 * Lets switchList send its load only on its first call.
	 */
	private boolean firstLoad = true;
	private MusicListService musicListService = new MusicListService();
	private final String musicListKey = "backgrountMusicList";
	String listType = "hotMusicList";
	/**
	 * A value of "-1" blocks loadMusicList entirely.
	 */
	private String categoryId = "242";
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 rootView = super.onCreateView(inflater, container, savedInstanceState);
		 activity = getActivity();
		 pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		 pullToRefreshListView.q();
		 musicAdapter = new MusicListAdapter(activity);
		 pullToRefreshListView.setAdapter(musicAdapter);
		 pullToRefreshListView.setOnRefreshListener(new BackgroundMusicRefreshListener(this));
		 
		 endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.statustype_container));
		 endlessScrollListener.setListener(new BackgroundMusicLoadListener(this));
		 endlessScrollListener.setParentOnScrollListener(new BackgroundMusicScrollListener(this));
		 pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(),false, false, endlessScrollListener));
		 
	
		 return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Stops playback and resets row backgrounds; runs on pause and on pull refresh.
	 */
	public final void onComplete() {
		if (musicAdapter != null) {
			musicAdapter.stopPlaying();
			musicAdapter.resetBackgrounds();
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
    }
	@Override
	public void onPause() {
		super.onPause();
		onComplete();
		MLog.info("BackgroundMusicFragment", "onPause-----------------");
	}
	
	public final void reloadMusicList() {
		loadMusicList();
	}
	
	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	@UIHandler("backgrountMusicList")
	public void requestMusicList(int result, List<Song> songs,List<Category> categories,boolean hasMore) {
		if(hidden){
			canLoad = true;
			return;
		}
		// Any result other than 0 leaves the list as is and sets hasMore.
		if ( result == 0 ) {
			this.hasMore = hasMore;
			if ( songs.size() > 0) {
				// On page 1 with 10 songs, the adapter is cleared, 10 songs are added, and page
				// becomes 2.
				if (true == pendingRefresh || page < 2) {
					pendingRefresh = false;
					musicAdapter.clear();
				}
				musicAdapter.addSongs(songs);
			}
			
			// The hosting activity must be a MusicListActivity, which is cast here.
			if ( categories.size() > 0) {
			((MusicListActivity)activity).setCategories(categories);
			}
			
			activity.runOnUiThread(new NotifyAdapterTask(this));
		} 
		else {
			this.hasMore = true;
		}
		
		// only have results, then increase the page param
		if (result == 0 && songs.size() > 0) {
			// An empty or failed result keeps page, so the same page is requested next time.
			page++;
		}
		
		canLoad = true;
		
		
		// Ends the pull spinner and hides the status view on success and failure alike.
		pullToRefreshListView.onRefreshComplete();
		hideStatus();
	}
	
	/**
	 * Every call stores listType and categoryId, but only the first call resets paging and sends a
	 * request; later values apply at the next loadMusicList.
	 */
	public final void switchList(String listType, String categoryId,
			boolean useMajor) {
		this.listType = listType;
		this.categoryId = categoryId;
		if (firstLoad) {
			firstLoad = false;
			pendingRefresh = false;
			canLoad = true;
			hasMore = false;
			showLoading();
			page = 1;
			loadMusicList();
			if (listType != "hotMusicList" && musicAdapter != null) {
				musicAdapter.setRankMode(useMajor);
			}
		}
	}
	
	
	// 加载音乐列表
	public final void loadMusicList() {
		// The hot list requests categories by page; other lists request the chosen category's
		// songs.
		if (canLoad && !categoryId.equals("-1")) {
			canLoad = false;
			if (this.listType == "hotMusicList") {
				musicListService.loadCategories(page);
			} else {
				musicListService.loadCategorySongs(categoryId, page);
			}

		}
	}
}
