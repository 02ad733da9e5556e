/*
 * Shows the works recorded for one song, identified by the music id in the hosting
 * DiscoverOpusActivity's bundle. Two requests start in onCreateView: one for the rank data and one
 * for a page of the opus list. The rank handler fills a grid header with the cover, the title, the
 * version count and a row of top-ranked tiles. The opus handler appends each page to the grid
 * adapter. Both handlers ignore results while the fragment is not resumed. They share the `videos`
 * list, which becomes the player's playlist, with rank videos first and opus pages after them.
 */
package com.yy.ent.mobile.ui.discover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.entity.RankEntity;
import com.yy.ent.mobile.entity.SameVideoEntity;
import com.yy.ent.mobile.service.DiscoverService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.camera.CameraActivity;
import com.yy.ent.mobile.ui.discover.adapter.VideoRankingAdapter;
import com.yy.ent.mobile.ui.personal.MyGridViewWithHeaderAndFooter;
import com.yy.ent.mobile.ui.personal.MyPullToRefreshGridView;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现单个歌曲的作品列表
 */
@ContentView(R.layout.fragment_discover_opus)
public class DiscoverOpusFragment extends ShowFragment implements
		View.OnClickListener {
	private RecycleImageView headImage, backgroundImage;
	private TextView titleView, versionView;
	private TextView backButton;
	private Button singButton;
	private LinearLayout rankContent;
	private RelativeLayout searchLayout;
	private VideoRankingAdapter opusAdapter;
	/**
	 * Combined playlist: rank videos are inserted at the front and opus pages appended, so the
	 * rank tile at position i is also index i here.
	 */
	List<VideoVo> videos = new ArrayList<VideoVo>();
	List<VideoVo> rankVideos = new ArrayList<VideoVo>();
	/**
	 * Only the opus pages, in arrival order; this is the list the grid adapter shows.
	 */
	List<VideoVo> opusVideos = new ArrayList<VideoVo>();
	@Inject
	DiscoverService discoverService;
	/**
	 * Last opus page response, passed back to getOpusList as paging state; resetPaging sets it to
	 * null so the next request starts over.
	 */
	SameVideoEntity sameVideoResult;
	@ViewInject(R.id.opus_ranking_gridview)
	private MyPullToRefreshGridView pullToRefreshGridView;
	private RankEntity rankInfo;
	private EndlessListScrollListener scrollListener;
	String musicId;

	/**
	 * True between onResume and onPause; both response handlers drop any result that arrives while
	 * it is false.
	 */
	private boolean resumed;

	private View rootView;

	/**
	 * 以全部视频列表播放指定位置的视频
	 */
	void playVideo(int position) {
		// The whole combined list is handed over, so position counts rank videos first, then opus
		// videos.
		appInstance.setVideos(videos);
		ActivityLauncher.startPlayVideo(getActivity(), false, position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View createView = super.onCreateView(inflater, container,
				savedInstanceState);
		rootView = createView;
		
		// Without the bundle no request is sent and the page stays empty; the responses only touch
		// the views once the fragment is resumed, which comes after onCreateView has bound them.
		Bundle bundle = this.getActivity(DiscoverOpusActivity.class)
				.getOpusInfo();
		if (bundle != null) {
			musicId = bundle.getString("musicid");
			discoverService.getRankJson(musicId);
			discoverService.getOpusList(musicId, sameVideoResult);
		}
		// The header with back, sing, search, cover, title and rank row is inflated separately and
		// added to the grid, so it scrolls together with the works.
		View  headerView =View.inflate(getActivity(), R.layout.item_discover_opus, null);
		backButton = (TextView) headerView.findViewById(R.id.opus_ranking_back);
		singButton = (Button) headerView.findViewById(R.id.opus_btn_i_can_sing);
		searchLayout = (RelativeLayout) headerView
				.findViewById(R.id.discover_rl_search);
		headImage = (RecycleImageView) headerView.findViewById(R.id.opus_riv_head);
		titleView = (TextView) headerView.findViewById(R.id.opus_tx_title);
		versionView = (TextView) headerView.findViewById(R.id.opus_tx_version_nums);
		rankContent = (LinearLayout) headerView
				.findViewById(R.id.opus_ll_rank_content);
		backgroundImage = (RecycleImageView) headerView
				.findViewById(R.id.discover_opus_background);
		
		backButton.setOnClickListener(this);
		singButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		
		MyGridViewWithHeaderAndFooter gridView = pullToRefreshGridView.getRefreshableView();
		gridView.addHeaderView(headerView);
	    
		pullToRefreshGridView.setOnRefreshListener(new OpusRefreshListener(this));
		// The endless scroll listener is given the status container from this layout and reports
		// reaching the end through OpusLoadMoreListener, with PauseOnScrollListener wrapped around
		// it.
		scrollListener = new EndlessListScrollListener(
				(StatusLayout) rootView
						.findViewById(R.id.discover_opus_container));
		scrollListener.setListener(new OpusLoadMoreListener(this));
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageManager.instance(), false, false, scrollListener);
		pullToRefreshGridView.setOnScrollListener(listener);
		pullToRefreshGridView.getScrollY();
		opusAdapter = new VideoRankingAdapter(getActivity());
		pullToRefreshGridView.setAdapter(opusAdapter);
		pullToRefreshGridView.setOnItemClickListener(itemClickListener);
		return createView;
	}

	@Override
	@OnClick({ R.id.opus_ranking_back, R.id.opus_btn_i_can_sing,
			R.id.discover_rl_search, R.id.opus_riv_head })
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		int id = v.getId();
		switch (id) {
		case R.id.opus_ranking_back:
			this.getActivity(DiscoverOpusActivity.class)
					.finish();
			break;
		case R.id.opus_btn_i_can_sing:
			// The title, music uri and id passed to CameraActivity come from the rank response;
			// until it has arrived a toast is shown instead.
			if (rankInfo != null) {
				String title = rankInfo.getTitle();
				String uri = rankInfo.getMusicUri();
				String musicId = rankInfo.getMusicid();
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("uri", uri);
				intent.putExtra("musicId", musicId);
				startActivity(intent);
			} else {
				toast("没有歌曲");
			}
			break;
		// The search case has no break and falls into the next case, which only breaks.
		case R.id.discover_rl_search:
			startActivity(SearchMusicActivity.class);
		case R.id.opus_riv_head:
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 作品列表的点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new OpusItemClickListener(
			this);

	@UIHandler(value = "get_opus_list")
	public void getOpusLists(Object result) {
		if (resumed) {
			MLog.info("DiscoverOpusFragment", "getOpusList=%s" + result);
			// On the "error" string the refresh indicator is closed and the current works stay as
			// they are.
			if (result.equals("error")) {
				pullToRefreshGridView.onRefreshComplete();
				return;
			}
			// Each page goes into both opusVideos (the grid) and videos (the playlist) and is kept
			// as sameVideoResult for the next page request.
			SameVideoEntity videos = (SameVideoEntity) result;
			List<VideoVo> opusList = videos.getResult();
			opusVideos.addAll(opusList);
			this.videos.addAll(opusList);
			this.sameVideoResult = videos;
			opusAdapter.setVideos(opusVideos);
			pullToRefreshGridView.onRefreshComplete();

		}
	}

	/**
	 * 获取排名的版本
	 * 
	 * @param result
	 */
	@UIHandler(value = "get_opus_rank")
	public void getRankJsons(Object result) {
		if (resumed) {
			if (!result.equals("error")) {
				// The rank videos take positions 0 to n-1 of videos, in their own order, ahead of
				// any opus videos already there.
				rankInfo = (RankEntity) result;
				rankVideos = rankInfo.getResult();
				for (int i = 0; i < rankVideos.size(); i++) {
					videos.add(i, rankVideos.get(i));
				}
				ImageManager.instance().loadImage(
						rankInfo.getCoverUri(), headImage,
						ImageConfig.defaultImageConfig(), 0);
				titleView.setText(rankInfo.getTitle());
				versionView.setText(rankInfo.getVideoCount() + "个版本");
				loadBlurImage(rankInfo.getCoverUri(), backgroundImage);
				showRankVideos();

			}
		}
	}

	/**
	 * 显示排名前列的版本
	 */
	private void showRankVideos() {
		// Each tile is a third of the screen width: a 1080 px display gives 360 px tiles and a 300
		// px title width, so the title fits inside its 30 px left margin.
		DisplayMetrics outMetrics = new DisplayMetrics();
		Activity activity = getActivity();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int mMinItemWidth = outMetrics.widthPixels / 3;
		// The shade, title and flag params are shared by every tile; only the cover and like-count
		// params are made per tile, because their margins change per tile.
		RelativeLayout.LayoutParams shadePara = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		shadePara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout.LayoutParams titlePara = new RelativeLayout.LayoutParams(
				mMinItemWidth - 60, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titlePara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titlePara.leftMargin = 30;
		titlePara.bottomMargin = 25;

		RelativeLayout.LayoutParams noPara = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams noParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		noParam.leftMargin = 2;

		for (int i = 0; i < rankVideos.size(); i++) {
			RelativeLayout.LayoutParams imagePara = new RelativeLayout.LayoutParams(
					mMinItemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams likeCountPara = new RelativeLayout.LayoutParams(
					220, RelativeLayout.LayoutParams.WRAP_CONTENT);
			likeCountPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			likeCountPara.leftMargin = 30;

			RelativeLayout relativeLayout = new RelativeLayout(getActivity());
			RecycleImageView imageView = new RecycleImageView(getActivity());
			ImageView maskView = new ImageView(getActivity());
			maskView.setBackgroundResource(R.drawable.shadow_for_below);
			TextView likeCount = new TextView(getActivity());
			TextView title = new TextView(getActivity());
			likeCount.setTextColor(getActivity().getResources().getColor(
					R.color.video_like_color_89));
			likeCount.setSingleLine();
			title.setTextColor(getActivity().getResources().getColor(
					R.color.white));
			title.setSingleLine();
			Drawable drawable = getActivity().getResources().getDrawable(
					R.drawable.attention_heart);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			likeCount.setCompoundDrawables(drawable, null, null, null);
			likeCount.setCompoundDrawablePadding(10);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			RecycleImageView flagImage = new RecycleImageView(getActivity());
			// Only the first three tiles get a rank flag; a flag view is still created for later
			// tiles but never added.
			switch (i) {
			case 0:
				flagImage.setBackgroundResource(R.drawable.no1);
				break;
			case 1:
				flagImage.setBackgroundResource(R.drawable.no2);
				break;
			case 2:
				flagImage.setBackgroundResource(R.drawable.no3);
				break;
			default:
				break;
			}
			// When the video has a title, the like count rises to a bottom margin of 100 to sit
			// above it; without a title it sits at 25, the title's own position.
			if (FP.empty(rankVideos.get(i).getTitle())) {
				likeCountPara.bottomMargin = 25;
			} else {
				likeCountPara.bottomMargin = 100;
				title.setText(rankVideos.get(i).getTitle());
			}
			// The like count is turned into text and then parsed, so a value that isn't integer
			// text throws NumberFormatException; zero or less hides the view.
			likeCount.setVisibility(Integer.valueOf(rankVideos.get(i).getLikeCount()
					+ "")>0 ? View.VISIBLE : View.GONE);
			title.setVisibility(FP.empty(rankVideos.get(i).getTitle()) ? View.GONE
					: View.VISIBLE);
			if(Integer.valueOf(rankVideos.get(i).getLikeCount()
					+ "")>0){
				likeCount.setText(rankVideos.get(i).getLikeCount() + "");
			}
			imageView.setBackgroundResource(R.drawable.default_load_cover);
			ImageManager.instance().loadImage(
					rankVideos.get(i).getCoverUri(), imageView, 100,
					200, 0);
			relativeLayout.addView(imageView, imagePara);// 封面
			relativeLayout.addView(maskView, shadePara);// 阴影
			relativeLayout.addView(likeCount, likeCountPara);// 点赞数
			relativeLayout.addView(title, titlePara);// 标题
			// imagePara is changed before the tile is added to rankContent: tile 0 gets a 2 px
			// right margin and tile 2 a 2 px left margin, leaving gaps on both sides of the middle
			// tile.
			if (i == 2) {
				imagePara.leftMargin = 2;
				relativeLayout.addView(flagImage, noParam);
			} else if (i == 0) {
				imagePara.rightMargin = 2;
				relativeLayout.addView(flagImage, noPara);
			} else if (i == 1) {
				relativeLayout.addView(flagImage, noPara);
			}
			rankContent.addView(relativeLayout, imagePara);
			// The tile passes its position i, which matches the rank video's index in videos.
			relativeLayout.setOnClickListener(new OpusPositionClickListener(
					this, i));
		}
	}
	
	/**
	 * 下一次请求从第一页开始
	 */
	void resetPaging() {
		sameVideoResult = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

}
