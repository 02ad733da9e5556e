/*
 * Runs the live-list screen: a pull-to-refresh grid of replays whose header holds two lists, one
 * for followed lives and one for hot lives. Loading happens in two phases sharing the static page
 * counter and the callbackMode flag. refresh requests page 1 of the live list. When that response
 * arrives, the handler splits it into the follow and hot lists, switches to replay mode and
 * requests page 1 of replays. Later responses and end-of-list paging append to the replay grid. A
 * tap on a live cover comes back as a UI event, is turned into an enterLive request, and its
 * result decides whether the live screen opens.
 */
package com.yy.ent.mobile.ui.live.livelist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.ent.cherry.util.FP;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.service.LiveService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.base.VisibilityCallback;
import com.yy.ent.mobile.ui.live.LivePrepareActivity;
import com.yy.ent.mobile.ui.personal.MyGridViewWithHeaderAndFooter;
import com.yy.ent.mobile.ui.personal.MyPullToRefreshGridView;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.mobile.ui.widget.FixListView;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_live_list)
public class MobileLiveListFragment extends ShowFragment implements
		View.OnClickListener, VisibilityCallback {
	private static final String TAG = MobileLiveListFragment.class
			.getSimpleName();

	/**
	 * Static, so it is shared with PageLoadListener and with every instance of this class. refresh
	 * and the phase switch reset it to 1, and paging increments it.
	 */
	public static int page = 1;
	/**
	 * Sent as the page size with every list request, in both phases.
	 */
	public int pageSize = 30;

	@ViewInject(R.id.top_bar_center)
	private TextView centerContent;

	@ViewInject(R.id.top_bar_right)
	private TextView rightContent;

	@ViewInject(R.id.live_list)
	private MyPullToRefreshGridView liveView;

	@Inject
	private LiveService liveService;

	View rootView;

	private List<Lives> hotLives = new ArrayList<Lives>();
	private List<Lives> followLives = new ArrayList<Lives>();
	private List<Lives> replayLives = new ArrayList<Lives>();
	private ReplayAdapter replayAdapter;
	private FollowLiveAdapter followAdapter;
	private HotLiveAdapter hotAdapter;

	private EndlessListScrollListener scrollListener;

	private RelativeLayout noDataLayout;

	private Button toLiveButton;

	private Button toShortVideoButton;

	private TextView replayFrontLabel;

	/**
	 * false while the live list is being loaded and true once replays are being loaded. It is
	 * package-visible so PageLoadListener can pick the matching request.
	 */
	boolean callbackMode;

	/**
	 * Set in the live phase and read in the replay phase, so the empty layout appears only when
	 * both the live lists and the replays came back empty.
	 */
	private boolean noData;

	/**
	 * Kept from itemClick because goRoomSuccess starts the live screen with this object rather
	 * than the one in the response.
	 */
	private Lives selectedLive;

	private static MobileLiveListFragment instance;

	/**
	 * Each call replaces the static instance and passes a live_list_flag argument of 1.
	 */
	public static MobileLiveListFragment newInstance() {
		instance = new MobileLiveListFragment();
		Bundle args = new Bundle();
		args.putInt("live_list_flag", 1);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		rootView = view;
		refresh();
		centerContent.setText(getResources().getString(R.string.live_list_title));
		rightContent.setBackgroundResource(R.drawable.search);
		rightContent.setOnClickListener(new SearchClickListener(this));
		noDataLayout = (RelativeLayout) rootView
				.findViewById(R.id.live_no_data);
		toLiveButton = (Button) rootView.findViewById(R.id.live_to_live);
		toShortVideoButton = (Button) rootView
				.findViewById(R.id.live_to_short_video);
		toLiveButton.setOnClickListener(this);
		toShortVideoButton.setOnClickListener(this);
		replayAdapter = new ReplayAdapter(getActivity());
		View head = View.inflate(getActivity(), R.layout.item_livelist_header,
				null);
		FixListView headList = (FixListView) head
				.findViewById(R.id.livelist_headlist);
		FixListView hotList = (FixListView) head
				.findViewById(R.id.livelist_hot_data);

		// The replay label sits in the grid header and stays hidden until replay-phase data
		// arrives.
		replayFrontLabel = (TextView) head.findViewById(R.id.replay_front_label);
		replayFrontLabel.setVisibility(View.GONE);
		followAdapter = new FollowLiveAdapter(getActivity());
		hotAdapter = new HotLiveAdapter(getActivity());
		headList.setAdapter(followAdapter);
		hotList.setAdapter(hotAdapter);

		MyGridViewWithHeaderAndFooter gridView2 = liveView
				.getRefreshableView();
		// The header holding both fixed lists is placed above the replay cells of the grid.
		gridView2.addHeaderView(head);
		liveView.setAdapter(replayAdapter);
		liveView.setOnRefreshListener(new RefreshListener(this));
		scrollListener = new EndlessListScrollListener(
				(StatusLayout) rootView.findViewById(R.id.live_up_refresh));
		scrollListener.setListener(new PageLoadListener(this));
		// Scroll events pass through the image manager's pause-on-scroll wrapper, which forwards
		// them to the end-of-list listener that drives paging.
		liveView.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(), false,
				false, scrollListener));
		showLoadingFragment(view);
		return view;
	}

	void loadLiveList(int page2, String action){
		liveService.getLiveList(page2, pageSize,
				action);
	}
	/**
	 * Clears all three backing lists, returns to the live phase and requests page 1 of the live
	 * list.
	 */
	final void refresh() {
		page = 1;
		followLives.clear();
		replayLives.clear();
		hotLives.clear();
		callbackMode = false;
		loadLiveList(page,UriProvider.LIVE_LIST_ACTION);
	}

	@Override
	public final View.OnClickListener getRetryListener() {
		return new RetryClickListener(this);
	}

	@UIHandler("get_live_list")
	private void getLiveList(List<Lives> items, Boolean isCallback) {
		MLog.info(TAG, "-------getLiveList--------");
		hideStatus();
		liveView.onRefreshComplete();
		List<Lives> nowHotLives = new ArrayList<Lives>();
		List<Lives> nowFollowLives = new ArrayList<Lives>();
		// Replay phase: items are appended. The label is shown only while the replay list is
		// non-empty, and the empty layout is shown only if the live phase had also set noData.
		if (callbackMode) {
			replayFrontLabel.setVisibility(View.VISIBLE);
			replayLives.addAll(items);
			replayAdapter.setItems(replayLives);
			if (FP.empty(replayLives)) {
				replayFrontLabel.setVisibility(View.GONE);
				if (noData) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		} else {
			// Live phase: each item goes to the follow list when isFollow is true and to the hot
			// list otherwise. For example, three items with isFollow true, false, true give two
			// followed and one hot.
			if (!FP.empty(items) && items.size() > 0) {
				for (Lives live : items) {
					if (!live.isFollow) {
						nowHotLives.add(live);
					} else {
						nowFollowLives.add(live);
					}
				}
			}
			followLives.addAll(nowFollowLives);
			hotLives.addAll(nowHotLives);
			hotAdapter.setItems(hotLives);
			followAdapter.setItems(followLives);
			// Only records the empty state here. The empty layout is left for the replay phase to
			// show, once replays are known to be empty too.
			if (followLives.size() <= 0 && hotLives.size() <= 0) {
				noData = true;
			} else {
				noDataLayout.setVisibility(View.GONE);
				noData = false;
			}
		}
		// once the live list is in, switch to loading the replay list
		if (!isCallback) {
			// A live-phase response with isCallback false switches phases exactly once. Any
			// response arriving after the switch skips this block, so no second replay request is
			// made.
			if (!callbackMode) {
				callbackMode = true;
				page = 1;
				loadLiveList(page, UriProvider.LIVE_CALL_BACK_LIST);
				return;
			}
		}
	}

	@UIHandler("get_date_error")
	private void error() {
		toast("网络连接失败");
		showReload();
		replayFrontLabel.setVisibility(View.GONE);
		liveView.onRefreshComplete();
	}

	@UIHandler("mobile_live_item_click")
	public void itemClick(Lives data) {
		MLog.info(TAG, "itemClick");
		selectedLive = data;
		// The trailing 2 is the same value goRoomSuccess checks, so enter-live results started
		// elsewhere are ignored.
		liveService.enterLive(data.liveId, data.channelId, data.groupType, 2);
	}

	@UIHandler("enter_live_success_res")
	public void goRoomSuccess(Lives live, int from) {
		if (from == 2) {
			MLog.info(TAG, "goRoomSuccess");
			// The status comes from the response, while the launch uses the remembered
			// selectedLive.
			if (live.status == 0) {
				ActivityLauncher.startLive(getActivity(), selectedLive);
			} else {
				toast("直播已结束,请选择其他直播");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The handler body is wrapped between the trace engine's enter and exit calls.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (v.getId() == R.id.live_to_live) {
			startActivity(LivePrepareActivity.class);
		} else if (v.getId() == R.id.live_to_short_video) {
			Cherry.notityUI("show_discovery");
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		followLives.clear();
		replayLives.clear();
		hotLives.clear();
	}

	@Override
	public final void onComplete() {
		ListViewUtils.scrollToPosition(liveView.getRefreshableView(),
				followLives, 27);
		if (FP.empty(followLives) && FP.empty(hotLives) && FP.empty(replayLives)) {
			refresh();
		}
	}

	@Override
	public final void onHide() {
		liveView.onRefreshComplete();
	}
}
