/*
 * Shows the current user's works page: a header with the profile, counts and a message badge,
 * above an expandable list of live sessions and videos. Local videos arrive through
 * "show_video_data" and server pages through "personl_works"; both feed the shared items list,
 * which is merged, sorted, split by type and handed to WorkListAdapter. reload resets paging and
 * requests both sources, and it is called on creation and on the next resume after
 * "pull_to_refresh". pageIndex, hasMore and loading are package-visible, and the refresh, load and
 * retry listeners are all built with this fragment.
 */
package com.yy.ent.mobile.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.entity.livelist.LiveList;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.model.VideoInfo;
import com.yy.ent.mobile.service.DiscoverService;
import com.yy.ent.mobile.service.MainService;
import com.yy.ent.mobile.service.MessageService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.message.MessageActivity;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.mobile.ui.storage.MediaFileUtils;
import com.yy.ent.mobile.vo.MusicInfo;
import com.yy.ent.mobile.vo.PersonalWorksUserVo;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@ContentView(R.layout.fragment_works)
public class WorkFragment extends ShowFragment implements View.OnClickListener {

	/**
	 * Pull-to-refresh wrapper; its inner ExpandableListView is stored in listView and carries the
	 * header and adapter.
	 */
	@ViewInject(R.id.expandableListView)
	private PullToRefreshExpandableListView expandableListView;

	private RecycleImageView editButton;
	private RecycleImageView messageButton;

	private TextView messageNumberLabel;
	private TextView concernsLabel;
	private TextView videosLabel;
	private TextView fansLabel;

	private CircleImageView avatarImage;
	private TextView nicknameLabel;

	@Inject
    VideoService videoService;

	private WorkListAdapter adapter;
	private ExpandableListView listView;

	private EndlessListScrollListener scrollListener;

	private LayoutInflater inflater;

	/**
	 * Number of local-only videos found by getVideoData. It is added to the server video count for
	 * the total, and reload resets it to 0.
	 */
	private int localVideoCount;

	/**
	 * Last list received from "show_video_data"; deleteVideo walks it to find the files to remove.
	 */
	private List<VideoInfo> localVideos;

	/**
	 * Next server page to request. It starts at 1 and advances only after a page that added items.
	 */
	int pageIndex = 1;
	int pageSize = 12;
	private int totalCount;
	private ImageView pageImage;
	/**
	 * Author block from the last successful server page; doPlayVideoOrStartLive copies its uid,
	 * nick and avatar onto lives.
	 */
	private PersonalWorksUserVo user;
	private LinearLayout emptyLayout;

	/**
	 * Set by "pull_to_refresh" and consumed once in onResume.
	 */
	private boolean needRefresh;

	View rootView;

	@Inject
	MainService mainService;
	@Inject
	MessageService messageService;
	
	/**
	 * Optional; when set, it is told the video total after each server page.
	 */
	private PersonalFragment parentFragment = null;
	
	public final void setParentFragment(PersonalFragment fragment) {
		this.parentFragment = fragment;
	}
	
	@Inject
	DiscoverService discoverService;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		videoService.getBuildToken("mp4");
		
		this.inflater = inflater;
		this.rootView = rootView;
		// Only a pull from the top triggers a refresh; loading the next page comes from the
		// endless scroll listener instead.
		expandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		listView = expandableListView.getRefreshableView();
		// Zero divider height together with a null divider removes the separators between rows.
		listView.setDividerHeight(0);
		listView.setDivider(null);

		// The header is added as a list header so it scrolls with the list, and it is added before
		// setAdapter.
		View headerView = this.inflater.inflate(R.layout.fragment_personal_header, null);
		listView.addHeaderView(headerView);

		editButton = (RecycleImageView)headerView.findViewById(R.id.personal_edit_button);
		messageButton = (RecycleImageView)headerView.findViewById(R.id.personal_message_button);
		messageNumberLabel = (TextView)headerView.findViewById(R.id.personal_message_number);
		
		// The badge is shown only when new messages exist; onResume hides it and
		// onNewMessageNotice updates it later.
		if(mainService.hasNewMsg()){
			int number = mainService.getNewMessageNumber();
			messageNumberLabel.setText(String.valueOf(number));
			messageNumberLabel.setVisibility(View.VISIBLE);
		}
		// 设置用户信息
		videosLabel = (TextView)headerView.findViewById(R.id.personal_videos_value_label);
		concernsLabel = (TextView)headerView.findViewById(R.id.personal_concerns_value_label);
		fansLabel = (TextView)headerView.findViewById(R.id.personal_fans_value_label);

		avatarImage = (CircleImageView)headerView.findViewById(R.id.personal_avatar_image_view);
		nicknameLabel = (TextView)headerView.findViewById(R.id.personal_nickname_label);

		pageImage = (ImageView)headerView.findViewById(R.id.personal_page_one);
		pageImage.setVisibility(View.VISIBLE);

		// 无作品
		emptyLayout = (LinearLayout)headerView.findViewById(R.id.work_tx_nothing);

		editButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		// All three count areas go through onClick, which forwards each view's tag through
		// "change_viewpager_item".
		headerView.findViewById(R.id.personal_videos_wrapper_layout).setOnClickListener(this);
		headerView.findViewById(R.id.personal_concerns_wrapper_layout).setOnClickListener(this);
		headerView.findViewById(R.id.personal_fans_wrapper_layout).setOnClickListener(this);

		adapter = new WorkListAdapter();
		listView.setAdapter(adapter);
		expandableListView.setOnRefreshListener(new WorkRefreshListener(this));

		StatusLayout statusLayout = (StatusLayout)rootView.findViewById(R.id.work_statustype_container);
		// The endless scroll listener uses the status layout and calls WorkLoadListener when more
		// items are wanted.
		scrollListener = new EndlessListScrollListener(statusLayout);
		scrollListener.setListener(new WorkLoadListener(this));
		
		// PauseOnScrollListener is given ImageManager and scrollListener, so one scroll listener
		// on the list serves both.
		PauseOnScrollListener listener = new PauseOnScrollListener(
                ImageManager.instance(), false, false, scrollListener);
		
		expandableListView.setOnScrollListener(listener);
		
		// Requests start before the loading view is shown; a successful page or a failure later
		// hides it through hideStatus.
		reload();
		showLoadingFragment(rootView);
		
		return rootView;
	}
	
	/**
	 * Resets paging to page 1 with size 12, clears items and the local count, and requests the
	 * local video list and the first server page. Results come back asynchronously in getVideoData
	 * and getPersonalWorks, so items must be cleared before either arrives. The user's uid is
	 * passed for both uid arguments.
	 */
	final void reload() {
		pageIndex = 1;
        pageSize = 12;
        localVideoCount = 0;
        items.clear();

        hasMore = true;

        videoService.queryAllByUid();
        discoverService.getPersonalWorksV2(pageIndex, pageSize, String.valueOf(userService.getUid()), String.valueOf(userService.getUid()));
        // Stays true until a successful getPersonalWorks clears it.
        loading = true;
	}

	@UIHandler("show_video_data")
	public void getVideoData(List<VideoInfo> videosList) {
		localVideos = videosList;
		List<VideoVo> videoList=new ArrayList<VideoVo>();
		MLog.info("WorkFragment", "local video=%s"+videosList.size());
		MLog.verbose("WorkFragment", "size"+videosList.size());
		for(int i=0;i<videosList.size();i++) {
			int index = videosList.size()-i-1;
			VideoVo videoVo = new VideoVo();
			// If reading the cover throws NullPointerException, the cover stays unset and the loop
			// continues.
			try {
				videoVo.setCoverUri(videosList.get(index).getCoverUri());
			} catch (NullPointerException e) {
				MLog.verbose("WorkFragment", "图片地址为空");
			}

			videoVo.setCvodid(UUID.randomUUID().toString().replace("-", ""));
			videoVo.setVideoUri(videosList.get(index).getVideoPath());
			videoVo.setTitle(videosList.get(index).getVideoTitle());
			videoVo.setFlag(true);
			videoVo.setStatus("0");

			MusicInfo musicInfo=new MusicInfo();
			musicInfo.setTitle(videosList.get(index).getMusicName());
			musicInfo.setMusicid(videosList.get(index).getMusicId());

			videoVo.setMusic(musicInfo);
			videoVo.setResid(videosList.get(index).getResid());

			// The current user becomes the author only when user info is available.
			UserInfo userInfo=userService.getUserInfo();
			if(userInfo!=null) {
				videoVo.setAuthor(userInfo);
			}


			// getResid must be non-null here; the "resid" substring test decides between
			// local-only and server-known.
			if(videosList.get(index).getResid().contains("resid")){
				localVideoCount++;
				// Each insert at 0 goes ahead of everything already in items. Walking backwards
				// therefore leaves the local-only entries in their original list order at the
				// front.
				items.add(0, new VideoWorkItem(videoVo));
			}else{
				videoVo.setCvodid(videosList.get(index).getCvodid());
				// add(i, …) needs i to be no greater than items.size() at that moment.
				items.add(i, new VideoItem(videoVo));
			}

			videoList.add(videoVo);
		}
	}

	@UIHandler("DELETE_A_VIDEO")
	public void deleteVideo(String videoResid) {
		MLog.info("WorkFragment", "deleteVideo=%s"+videoResid);
		//删除本地视频文件和封面图片
		for (VideoInfo videoInfo:localVideos){
			if(videoInfo.getResid().equals(videoResid)){
				VideoInfo localVideo=localVideos.get(localVideos.indexOf(videoInfo));
				MediaFileUtils.deleteNonDirectory(localVideo.getVideoPath());
				MediaFileUtils.deleteNonDirectory(localVideo.getCoverUri());
			}
		}
		
		videoService.delete(videoResid);
	}

	@Override
	public View.OnClickListener getRetryListener() {
		return new WorkRetryClickListener(this);
	}
	
	/**
	 * hasMore turns false once a server page brings no items and no videos.
	 */
	boolean hasMore = true;
	boolean loading = false;
	
	/**
	 * Merged, sorted list of lives and videos. Its order is the position order used by
	 * doPlayVideoOrStartLive.
	 */
	private List<RankedItem> items = new ArrayList<RankedItem>();

	

	@UIHandler("personl_works")
	public void getPersonalWorks(Object value) {
		if(!value.equals("error")){
			LiveList vo = (LiveList)value;
			user = vo.user;
			expandableListView.setVisibility(View.VISIBLE);
			
			List<RankedItem> newItems = new ArrayList<RankedItem>();
			List<Lives> lives = vo.getLives();
			if (lives != null && lives.size() > 0) {
				for (Lives live : lives) {
					newItems.add(new LivesItem(live));
				}
			}
			
			List<VideoVo> videosVo = vo.videoList;
			if(videosVo != null && videosVo.size() > 0){
				for (VideoVo videoVo : videosVo) {
					VideoItem videoItem = new VideoItem(videoVo);
					newItems.add(videoItem);
					
					// A status "1" video already in items (matched by resid) triggers
					// DELETE_A_VIDEO, so its local files and service record are removed.
					if("1".equals(videoVo.getStatus()) && items.indexOf(videoItem) >= 0){
						Cherry.notityUI("DELETE_A_VIDEO", videoVo.getResid());
					}
				}
			}

			// Through VideoItem.equals, server copies replace earlier local or earlier-page copies
			// with the same resid.
			items.removeAll(newItems);

			//云端直播与点播排序
			while (items.size() > 0 && items.get(0) instanceof LivesItem) {
				LivesItem livesItem = (LivesItem) items.get(0);
				items.remove(livesItem);
			}
			// The page counts only if it added items; for example, page 1 with 12 items moves
			// pageIndex to 2.
			if(newItems.size() > 0){
				items.addAll(newItems);
				Collections.sort(items, new WorkItemComparator(this));
				pageIndex++;
			}else if (videosVo == null || videosVo != null && videosVo.size() <= 0) {
				hasMore = false;
			}

			// Splitting keeps the sorted order; any item that is neither a LivesItem nor a
			// VideoItem is left out of the adapter.
			List<LivesItem> lives2 = new ArrayList<LivesItem>();
			List<VideoItem> videos2 = new ArrayList<VideoItem>();
			
			for (RankedItem rankedItem : items) {
				if(rankedItem instanceof LivesItem){
					lives2.add((LivesItem)rankedItem);
				}else if(rankedItem instanceof VideoItem){
					videos2.add((VideoItem)rankedItem);
				}
			}
			adapter.setItems(lives2, videos2);


			if (lives2.size() > 0 || videos2.size() > 0) {
				// Group 0 is expanded only when there is something to show.
				listView.expandGroup(0);
			}

			// The total adds server and local-only videos, for example 10 + 2 = 12. It is shown in
			// the header and in the parent fragment.
			totalCount = vo.videoCount + localVideoCount;
			if (parentFragment != null) {
				parentFragment.updateVideosCountValueLabel(String.valueOf(totalCount));
			}
			videosLabel.setText(String.valueOf(totalCount));
			if(items.size() <= 0){
				emptyLayout.setVisibility(View.VISIBLE);
			}else{
				emptyLayout.setVisibility(View.GONE);
			}
			// Unlike totalCount, items.size() also counts lives.
			Cherry.notityUI("TOTAL_COUNT", items.size());
			
			hideStatus();
			expandableListView.onRefreshComplete();
			loading = false;
		}else{
			// On "error" the list is hidden and the reload view is shown; items and paging are
			// left as they were.
			expandableListView.onRefreshComplete();
			expandableListView.setVisibility(View.GONE);
			showReload();
		}
	}

	@UIHandler("personl_works_failed")
	public void failed() {
		MLog.verbose("WorkFragment", "查询失败");
		hideStatus();
		expandableListView.onRefreshComplete();
	}

	// 处理刷新
	@UIHandler("pull_to_refresh")
	public void refreshVideo() {
		MLog.verbose("refreshVideo", "视频发布完了workfragment");
		needRefresh = true;
	}

	@UIHandler("setting_top_data")
	public void setTopData(int concerns,int fans) {
		// The labels are null before onCreateView, so earlier notifications are dropped.
		if(concernsLabel == null || fansLabel == null) {
			return;
		}
		concernsLabel.setText(String.valueOf(concerns));
		fansLabel.setText(String.valueOf(fans));
	}

	@UIHandler("set_userinfo_data")
	public void setUserInfoData(String img,String tvNick) {
		if(avatarImage == null || nicknameLabel == null) {
			return;
		}
		// user_default_head is passed as the default image when loading the avatar.
		ImageManager.instance().loadImage(img, avatarImage, ImageConfig.defaultImageConfig(),R.drawable.user_default_head);
		nicknameLabel.setText(tvNick);
	}
	
	@UIHandler("start_work_fragment")
	public void doPlayVideoOrStartLive(int position) {
		RankedItem item = items.get(position);
		
		if (item instanceof LivesItem) {
			Lives live = ((LivesItem)item).getLives();
			if(user.getUid().matches("^\\d+$")){
				live.anchorId = Integer.valueOf(user.getUid());
				live.anchorNick = user.getNick();
				live.anchorAvatar = user.getAvatar();
			}
			if( live.status == 0){
				ActivityLauncher.startLive(getActivity(), live);
			}else if(live.status == 1){
				ActivityLauncher.startLiveReview(getActivity(), live);
			}
		}else{
			// Turns the items position into a position among videos only: each non-video entry
			// lowers it. For example, in [live, live, video, video] position 3 becomes 1.
			int index = position;
			List<VideoVo> videos = new ArrayList<VideoVo>();
			for (RankedItem rankedItem : items) {
				if(rankedItem instanceof VideoItem){
					videos.add(((VideoItem)rankedItem).getVideo());
				}else{
					index--;
				}
			}
			// The whole video list is stored on the app instance, and the player starts at index.
			appInstance.setVideos(videos);
			ActivityLauncher.startPlayVideo(getActivity(), true, index);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only once per "pull_to_refresh", then clears the flag.
		if(needRefresh){
			reload();
			needRefresh = false;
		}
		
		// messageNumberLabel is set in onCreateView, which runs before onResume; here the badge is
		// only ever hidden.
		if(mainService!=null && !mainService.hasNewMsg()) {
			messageNumberLabel.setVisibility(View.GONE);
		}
	}

	@UIHandler("notice/listNotice.action")
	private void onNewMessageNotice(){
		if(messageNumberLabel != null){
			if(mainService!=null) {
				if(mainService.hasNewMsg()) {
					int number = mainService.getNewMessageNumber();
					messageNumberLabel.setText(String.valueOf(number));
					messageNumberLabel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The trace enter and exit calls bracket the whole handler. Every launched activity
		// receives "flag" set to true.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		Bundle bundle = new Bundle();
		bundle.putBoolean("flag", true);
		switch (view.getId()) {
		case R.id.personal_edit_button:
			startActivity(SettingActivity.class, bundle);
			break;
		case R.id.personal_message_button:
			// The new-message flag is cleared before the message screen opens.
			mainService.removeNewFlag();
			startActivity(MessageActivity.class, bundle);
			break;
		case R.id.personal_avatar_image_view:
			startActivity(UserInfoActivity.class, bundle);
			break;
		case R.id.personal_videos_wrapper_layout:
		case R.id.personal_concerns_wrapper_layout:
		case R.id.personal_fans_wrapper_layout:
			Cherry.notityUI("change_viewpager_item", view.getTag());
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public final void onComplete() {
		// listView is null before onCreateView, and in that case nothing happens.
		if(listView != null){
			ListViewUtils.scrollToTopIfNeeded(listView);
		}
	}

	public final void refreshComplete() {
		// Ends the pull-to-refresh indicator; expandableListView must already be set.
		expandableListView.onRefreshComplete();
	}

}
