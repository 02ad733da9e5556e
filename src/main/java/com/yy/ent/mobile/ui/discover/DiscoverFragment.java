/*
 * Builds the discover tab: a top bar with music-list and search buttons over a pull-to-refresh
 * expandable list of groups, each group holding videos. refreshData empties the groups and asks
 * DiscoverService for data. The "get_discover_success" handler appends the returned groups and
 * rebuilds a flat video list in which each VideoVo stores its own position. The "start_player"
 * handler makes that flat list the app-wide playlist and starts playback at the stored position.
 * Comment and like change events then replace entries in that playlist by position.
 */
package com.yy.ent.mobile.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.entity.DiscoverQueryEntity;
import com.yy.ent.mobile.entity.DiscoverResultEntity;
import com.yy.ent.mobile.service.DiscoverService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.base.VisibilityCallback;
import com.yy.ent.mobile.ui.discover.adapter.DiscoverExpandAdapter;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现模块，主列表
 */
@ContentView(R.layout.fragment_discover)
public class DiscoverFragment extends ShowFragment implements View.OnClickListener,VisibilityCallback {
	/**
	 * Static, so every instance of this fragment shares it; it holds the videos of all loaded
	 * groups in display order, and each VideoVo's index field is its position here.
	 */
	private static List<VideoVo> videoList = new ArrayList<VideoVo>();
	@Inject
	private DiscoverService discoverService;
	@ViewInject(R.id.expandableListView)
	PullToRefreshExpandableListView expandableListView;
	private ExpandableListView listView;
	@ViewInject(R.id.top_bar_left)
	private TextView leftContent;
	@ViewInject(R.id.top_bar_center)
	private TextView centerContent;
	@ViewInject(R.id.top_bar_right)
	private TextView rightContent;
	/**
	 * Last parsed response; its isReset flag decides whether the pull-to-refresh indicator is
	 * closed.
	 */
	DiscoverQueryEntity queryResult;

	private EndlessListScrollListener scrollListener;

	/**
	 * Groups given to the adapter; refreshData empties it before requesting, so a refresh replaces
	 * the groups while other responses are appended to them.
	 */
	private List<DiscoverResultEntity> resultList = new ArrayList<DiscoverResultEntity>();

	private DiscoverExpandAdapter expandAdapter;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass inflates the layout named by @ContentView; the injected views are used
		// right after, so they have to be bound by the time this call returns.
		View createView = super.onCreateView(inflater, container,
				savedInstanceState);
		appInstance = (ShowMobileApp) getAppContext();
		rootView = createView;

		leftContent.setVisibility(View.VISIBLE);
		leftContent.setBackgroundResource(R.drawable.music_lib);
		centerContent.setText(getResources().getString(R.string.short_video_play));
		rightContent.setBackgroundResource(R.drawable.search);
		leftContent.setOnClickListener(new MusicListClickListener(this));
		rightContent.setOnClickListener(new SearchClickListener(this));
		expandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = expandableListView.getRefreshableView();
		expandAdapter = new DiscoverExpandAdapter(getActivity());
		listView.setAdapter(expandAdapter);
		listView.setDivider(null);

		expandableListView
				.setOnRefreshListener(new DiscoverRefreshListener(this));
		// The endless scroll listener is given the status container from this layout and reports
		// reaching the end through DiscoverLoadMoreListener.
		scrollListener = new EndlessListScrollListener(
				(StatusLayout) createView
						.findViewById(R.id.discover_statustype_container));
		scrollListener.setListener(new DiscoverLoadMoreListener(this));
		// Scroll events go first to PauseOnScrollListener with the image manager, which is given
		// the endless listener as its delegate.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageManager.instance(), false, false, scrollListener);
		expandableListView.setOnScrollListener(listener);
		refreshData();
		return createView;
	}

	/**
	 * 刷新发现列表
	 */
	final void refreshData() {
		// The loading view only covers the list when nothing is shown yet; a pull refresh over
		// existing groups keeps them on screen until the answer arrives.
		if (resultList != null && resultList.size() == 0) {
			showLoadingFragment(rootView);
		}
		resultList.clear();
		requestDiscover("0", "0", "0", "0", "0", "0");
	}

	public final void requestDiscover(String position, String ab,
			String column, String ndevice, String nquant, String ntimestamp) {
		discoverService.getDiscoverData(position, ab, column, ndevice, nquant,
				ntimestamp);
	}

	/**
	 * 开始作品列表
	 * 
	 * @param musicid
	 */
	@UIHandler(value = "start_opus_activity")
	public void toOpusFragment(String musicid, String musicTitle, String uri,
			String version) {
		// Only the version argument is passed on, stored under the "musicid" key that
		// DiscoverOpusFragment reads as its music id; musicid, musicTitle and uri are not used.
		Intent intent = new Intent(getActivity(), DiscoverOpusActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("musicid", version);
		intent.putExtras(bundle);
		startActivity(intent);

	}

	/**
	 * 开始播放
	 */
	@UIHandler(value = "start_player")
	public void startPlay(int index, List<VideoVo> videoLists) {
		// The app playlist becomes the flattened static list, so the index stored on each VideoVo
		// by getDiscoverSuccess is a position in it; an index of -1 starts nothing.
		appInstance.setVideos(videoList);
		int videoIndex = videoLists.get(index).getIndex();
		if (videoIndex != -1) {
			ActivityLauncher.startPlayVideo(getActivity(), false, videoIndex);
		}
	}

	/**
	 * 评论变化后更新对应视频
	 */
	@UIHandler(value = "video_comment_has_change")
	private void getComment(int commentCount, VideoVo videoVo) {
		// The int argument is used as a position in the app playlist, not as a count; the bound
		// check drops updates for positions past its end.
		if (commentCount < appInstance.getVideos().size())
			appInstance.getVideos().set(commentCount, videoVo);
	}

	/**
	 * 点赞变化后更新对应视频
	 */
	@UIHandler(value = "like_video_has_change")
	private void getLikeCount(int likeCount, VideoVo videoVo) {
		// Replaces the playlist entry at the given position, as getComment does, but without a
		// bound check.
		appInstance.getVideos().set(likeCount, videoVo);
	}

	@Override
	@OnClick(2131493175)
	public void onClick(View v) {
		// The click is wrapped in the tracing engine's enter and exit calls; no id leads to any
		// other action.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		v.getId();
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public final View.OnClickListener getRetryListener() {
		return new DiscoverRetryClickListener(this);
	}

	/**
	 * 获取发现列表成功
	 * 
	 * @param responseString
	 */
	@UIHandler(value = "get_discover_success")
	public void getDiscoverSuccess(Object responseString) {
		// The response is either the string "error" or a DiscoverQueryEntity; on error the refresh
		// indicator is closed and the reload view appears only when no groups are shown.
		if (responseString.equals("error")) {
			expandableListView.onRefreshComplete();
			if (resultList.size() == 0) {
				showReload();
			}
		} else {
			// The flat list is rebuilt from every group, not only the new ones, so indices stay
			// consecutive: groups with 2 and 3 videos give indices 0, 1 and then 2, 3, 4.
			videoList.clear();
			queryResult = (DiscoverQueryEntity) responseString;
			List<DiscoverResultEntity> list = queryResult.getResult();
			resultList.addAll(list);
			for (DiscoverResultEntity re : resultList) {
				List<VideoVo> listVideo = re.getVideo();
				for (VideoVo videoVo : listVideo) {
					videoVo.setIndex(videoList.size());
					videoList.add(videoVo);
				}
			}
			// The pull indicator is closed here only when the response is flagged as a reset.
			if (queryResult.isReset()) {
				expandableListView.onRefreshComplete();
			}
			expandAdapter.setGroups(resultList);

			expandAdapter.notifyDataSetChanged();
			// Every group is expanded after each data change so all videos stay visible; the group
			// click listener is set again on every response.
			for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
			listView.setOnGroupClickListener(new DiscoverGroupClickListener(
					this));

			hideStatus();

		}

	}

	@Override
	public final void onComplete() {
		Log.d("DiscoverFragment", "DiscoverFragment scrollToTop ");
		if (listView != null) {
			ListViewUtils.scrollToPosition(listView, resultList, 12);
		}
	}

	@Override
	public final void onHide() {
		// Hiding the tab puts the list back into its refreshing state.
		expandableListView.setRefreshing();
	}

}
