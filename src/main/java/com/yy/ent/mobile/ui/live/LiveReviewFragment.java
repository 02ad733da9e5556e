/*
 * onCreateView() reads the Lives extra, fills in the title, avatar and loading cover, sets up the
 * player and asks LiveService for the playback address. The get_play_back_live handler then starts
 * playback through playWithCallback(). The fan flag comes from the is_fans handler or doFollow()
 * and is passed to the anchor dialog. Taps on the video toggle pause along with the zanting icon.
 * Playback pauses in onPause and onComplete() runs on destroy. share() builds a ShowShareInfo for
 * the platform picked in the share dialog.
 */
package com.yy.ent.mobile.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.yy.android.ShareSDKModel;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.service.LiveService;
import com.yy.ent.mobile.ui.dialog.DialogButton;
import com.yy.ent.mobile.ui.dialog.ShareDialog;
import com.yy.ent.show.ShowShareSDK;
import com.yy.ent.show.share.ShowShareInfo;
import com.yy.ent.show.ui.R;
import com.zalsaza.playersdk.BasePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放：按 intent 的 "lives" 取回放地址并播放，点画面暂停/继续
 */
@ContentView(R.layout.fragment_live_review)
public class LiveReviewFragment extends LivePlayBaseFragment {

	@ViewInject(R.id.img_zanting)
	ImageView imgZanting;
	@ViewInject(R.id.living_head_thumb)
	private CircleImageView imgThumb;
	@ViewInject(R.id.tex_title)
	private TextView texTitle;
	@ViewInject(R.id.tex_count)
	private TextView texCount;
	@ViewInject(R.id.show_load_view)
	private ShowLoadingView showLoadingView;

	@Inject
	private LiveService liveService;
	@Inject
	private ShowShareSDK showShareSDK;

	/**
	 * Set in onCreateView from the lives extra and used by every later handler, click and share.
	 */
	Lives liveInfo;
	/**
	 * False until an is_fans result or doFollow() sets it; no attention query is sent when the
	 * user is not logged in.
	 */
	boolean isFanOfAnchor;
	/**
	 * Filled in onCreateView; each option gets its own ReviewReportDoneListener bound to this
	 * fragment.
	 */
	List<DialogButton> reportOptions = new ArrayList<DialogButton>();
	/**
	 * Bound to this fragment and passed to every share call.
	 */
	private PlatformActionListener shareListener = new ReviewShareListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Cast without a check, so the activity must be started with a Lives object under lives.
		liveInfo = (Lives) getActivity().getIntent().getSerializableExtra("lives");
		texTitle.setText(liveInfo.title);
		ImageManager.instance().loadImage(liveInfo.anchorAvatar, imgThumb, ImageConfig.defaultImageConfig(),
				R.drawable.user_default_head);
		showLoadingView.loadCover(liveInfo.coverUri);
		showLoadingView.startAnimation();
		// The player is set up before the playback address is requested, so it exists when the
		// get_play_back_live reply starts playback.
		initPlayer(savedInstanceState);
		liveService.getPlaybackLive(liveInfo.liveId);
		if (userService.isLogin()) {
			// The anchor id is sent as a string; isFanOfAnchor changes only in isFan() or
			// doFollow().
			userService.isAttention("" + liveInfo.anchorId);
		}
		// 举报dialog
		reportOptions.add(new DialogButton("政治敏感", new ReviewReportDoneListener(this)));
		reportOptions.add(new DialogButton("色情低俗", new ReviewReportDoneListener(this)));
		reportOptions.add(new DialogButton("广告骚扰", new ReviewReportDoneListener(this)));
		reportOptions.add(new DialogButton("人身骚扰", new ReviewReportDoneListener(this)));
		reportOptions.add(new DialogButton("其他", new ReviewReportDoneListener(this)));
		return v;
	}

	@UIHandler("get_play_back_live")
	public void onPlayback(String playUrl, String streamId, long online) {
		texCount.setText("" + online);
		playWithCallback(streamId, playUrl);
	}

	@UIHandler("is_fans")
	public void isFan(String event, Object result) {
		// A result of error leaves the current flag unchanged; any other result must be a Boolean
		// for the cast to succeed.
		if (!result.equals("error")) {
			isFanOfAnchor = (Boolean) result;
		}
	}

	@OnClick({R.id.btn_close, R.id.living_head_thumb, R.id.review_video})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_close:
				getActivity().finish();
				break;
			case R.id.living_head_thumb:
				// The dialog receives the fan flag as it stands at tap time; the listener is set
				// after the dialog is shown.
				getDialogManager().showAnchorInfo(liveInfo, isFanOfAnchor);
				getDialogManager().setListener(new ReviewDialogActionListener(this));
				break;
			case R.id.review_video:
				// 点画面暂停，再点继续并在1秒后收起暂停图标
				if (player.isPlaying()) {
					pauseIfPlaying();
					imgZanting.setVisibility(View.VISIBLE);
				} else {
					startPlay();
					getHandler().postDelayed(new HideZantingRunnable(this), 1000);
				}
				break;
		}
	}

	final void doFollow() {
		// Only the local flag changes, so the next anchor dialog opens with the follow state
		// already set.
		isFanOfAnchor = true;
	}

	@Override
	protected void onPlayerStart() {
		showLoadingView.stopAnimation();
	}

	/**
	 * Every player message shows the pause icon; the contents of info are not inspected.
	 */
	@Override
	protected void handlePlayerMessage(BasePlayer.MsgParams info) {
		// 播放完毕
		imgZanting.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPlayerUpdate() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback pauses whenever the fragment pauses, and a tap on the video resumes it through
		// startPlay().
		pauseIfPlaying();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The base class's onComplete() runs last, after super.onDestroy().
		onComplete();
	}

	final void share(ShareSDKModel.SharePlatform platform) {
		ShowShareInfo info = new ShowShareInfo();
		// The live id is used both as resId and in the share url. Example: liveId 42 gives the
		// server address followed by live.action?liveId=42.
		info.resId = String.valueOf(liveInfo.liveId);
		info.title = liveInfo.title;
		info.content = "我在职人直播等着你，带你领略不同职业的风采";
		info.imageUrl = liveInfo.coverUri;
		info.isShowText = true;
		info.isSingleCopyUrl = false;
		info.platform = platform;
		info.shareUrl = UriProvider.getServerAddress() + "live.action?liveId=" + liveInfo.liveId;
		// Uses the application context rather than the activity; the share outcome goes to
		// shareListener.
		showShareSDK.share(getContext().getApplicationContext(), info, shareListener);
	}

	/**
	 * A non-static inner class, so each listener reaches this fragment's share().
	 */
	public final class ShareDialogListener implements ShareDialog.ShareListener {
		@Override
		public final void onShare(int which) {
			// 顺序同分享框：微博、微信、朋友圈、QQ、QQ空间
			ShareSDKModel.SharePlatform[] platforms = {ShareSDKModel.SharePlatform.Sina_Weibo,
					ShareSDKModel.SharePlatform.Wechat, ShareSDKModel.SharePlatform.WechatMoments,
					ShareSDKModel.SharePlatform.QQ, ShareSDKModel.SharePlatform.QZone};
			// An index outside 0..4, e.g. -1 or 5, passes null as the platform to share().
			share(which >= 0 && which < platforms.length ? platforms[which] : null);
		}
	}
}
