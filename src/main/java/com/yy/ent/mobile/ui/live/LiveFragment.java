/*
 * Runs one live broadcast screen, either for the broadcasting host or for a viewer, as chosen by
 * the launching Intent's "isAnchor" extra. onCreateView reads the Intent extras and wires the
 * touch, text and video listeners, then branches: viewers enter the room and lose the camera
 * button, while hosts get a countdown timer and progress bar and no chat bar. The first onResume
 * requests a live token, and the token handler logs in and starts watching. Signal callbacks then
 * start the live, open the mic and stop the loading animation, and @UIHandler methods apply server
 * pushes for likes, viewer count and ending. The timer, stop signals and punishment push end
 * through finishLive, which opens the summary screen and finishes the activity.
 */
package com.yy.ent.mobile.ui.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zalsaza.live.utils.FP;
import com.zalsaza.live.utils.NetworkUtils;
import com.zalsaza.live.video.PlayNotify;
import com.yy.android.ShareSDKModel;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.live.DoubleLayout;
import com.yy.ent.mobile.live.LiveVideoLayout;
import com.yy.ent.mobile.live.SignalCbListener;
import com.yy.ent.mobile.live.VideoViewLayout;
import com.yy.ent.mobile.service.LiveService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.base.StaEvent;
import com.yy.ent.mobile.ui.dialog.DialogButton;
import com.yy.ent.mobile.ui.dialog.ShareDialog;
import com.yy.ent.mobile.ui.follow.ConfirmPopupWindow;
import com.yy.ent.mobile.ui.follow.FavorLayout;
import com.yy.ent.mobile.ui.live.chat.ChatMessage;
import com.yy.ent.mobile.ui.live.chat.LiveChatListFragment;
import com.yy.ent.mobile.util.PrefsManager;
import com.yy.ent.mobile.util.TimeUtil;
import com.yy.ent.mobile.util.TipUtil;
import com.yy.ent.mobile.vo.LiveVo;
import com.yy.ent.show.ShowShareSDK;
import com.yy.ent.show.share.ShowShareInfo;
import com.yy.ent.show.ui.R;
import com.yy.sdk.crashreport.ReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播fragment
 */
@ContentView(R.layout.fragment_show_live)
public class LiveFragment extends BaseLiveFragment implements TextWatcher, SignalCbListener {
    private static final String TAG = "LiveFragment";

    /**
     * Multiplies second counts from the Intent and the server into the milliseconds that
     * CountDownTimer and the progress bar expect.
     */
    private static long secondMillis = 1000L;

    /**
     * Set only when onPause has paused the host camera, so onResume restarts the camera and mic
     * only after a real pause and not on the first resume.
     */
    private boolean cameraPaused = false;

    /**
     * 主播身份
     */
    boolean isAnchor;
    /**
     * 主播ID
     */
    long anchorId;
    private String anchorNick;

    private String anchorAvatar;

    /**
     * 是否关注
     */
    boolean fanStatus;

    /**
     * 直播ID
     */
    long liveId;

    /**
     * Compared with the uid carried in like and online-count pushes, so this user's own events do
     * not trigger the effects meant for other people.
     */
    private long uid;

    /**
     * 通道ID
     */
    private long channelId;

    /**
     * 直播时长
     */
    private long liveDuration;

    private String location;

    private String title;

    /**
     * A value of exactly 1 makes startLive also call updateShareLiveCount.
     */
    private int shareCount;

    private int groupType;

    private boolean resumed;

    private View rootView;

    /**
     * Room snapshot from enterLiveSuccessRes. It stays null for the host, and for a viewer until
     * that response arrives, and is handed as is to the anchor info dialog.
     */
    private Lives lives;

    @Inject
    UserService userService;

    @ViewInject(R.id.var_bottom_bar)
    private ViewAnimator bottomBarAnimator;

    @ViewInject(R.id.rl_keyboard)
    private RelativeLayout rlKeyBoard;

    @ViewInject(R.id.showInputText)
    ImageView showInputText;

    @ViewInject(R.id.input_mid)
    private RelativeLayout reChat;

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView pullToRefreshListView;

    @ViewInject(R.id.show_load_view)
    private ShowLoadingView showLoadingView;

    @ViewInject(R.id.camera_preview)
    private LiveVideoLayout liveVideoLayout;

    @ViewInject(R.id.yvLayout)
    private VideoViewLayout mViewLay;

    @ViewInject(R.id.yvLayout2)
    private VideoViewLayout mViewLay2;

    @ViewInject(R.id.btn_send)
    Button send;

    @ViewInject(R.id.et_input)
    private EditText editText;

    @ViewInject(R.id.view_input_dismiss)
    private View inputDismissView;

    @ViewInject(R.id.fsView)
    private com.yy.ent.mobile.ui.live.widget.FavorLayout favorSurfaceView;

    /**
     * Y position where the current body touch began; 0 means no start is recorded, so touchBody
     * lets the first MOVE fill it in.
     */
    float touchStartY = 0;

    @ViewInject(R.id.mFavorLayout)
    FavorLayout mFavorLayout;

    @ViewInject(R.id.double_layout_video)
    private DoubleLayout dlo;
    /**
     * 输入的最大值
     */
    private int maxInputLength = 50;

    /**
     * 输入的长度
     */
    private int inputLength;

    @ViewInject(R.id.btn_camera)
    private CircleImageView btnCamera;

    /**
     * 头像
     */
    @ViewInject(R.id.living_head_thumb)
    private CircleImageView imgThumb;

    @ViewInject(R.id.showProgress)
    private ShowProgressView showProgressView;

    /**
     * 人数
     */
    @ViewInject(R.id.tex_count)
    private TextView texCount;
    /**
     * 时间
     */
    @ViewInject(R.id.tex_time)
    private TextView texTime;

    /**
     * 直播间ID
     */
    @ViewInject(R.id.living_room_code)
    private TextView roomId;

    @ViewInject(R.id.main)
    private RelativeLayout main;

    /**
     * 点赞
     */
    @ViewInject(R.id.main)
    private RelativeLayout liveLikeArea;

    @ViewInject(R.id.living_like_area)
    private View area;

    /**
     * 直播时长
     */
    private LiveCountDownTimer countDownTimer;

    /**
     * Starts true so the first onResume requests the live token, and is cleared there so later
     * resumes never request it again.
     */
    private boolean tokenRequested = true;

    /**
     * Viewer count shown in texCount and passed to the end screen and, for hosts, to endLive.
     */
    long onlineCount;
    /**
     * Running like total. Local taps add to it through addLikes, and each channelClickLikeRes push
     * overwrites it with the server's figure.
     */
    long likeCount;
    LikeSender likeSender;

    @Inject
    LiveService liveService;

    @ViewInject(R.id.living_like_count)
    private TextView mLikeCount;

    private boolean isIllegal;
    /**
     * Five report reasons, each with its own listener, filled once per onCreateView.
     */
    List<DialogButton> reportDialogs = new ArrayList<DialogButton>();

    @Inject
    private ShowShareSDK showShareSDK;

    private PlatformActionListener shareListener = new LiveShareListener(this);
    /**
     * Makes startLive run the host start-up only once; a repeated startLive signal re-runs
     * onResume instead, and finishLive clears the flag.
     */
    private boolean liveStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        main.setOnTouchListener(new LiveBodyTouchListener(this));
        showInputText.setOnTouchListener(new LiveTouchListener(this));
        editText.setOnEditorActionListener(new LiveSendEditorListener(this));
        editText.addTextChangedListener(this);

        // Screen size in pixels, kept so startLive can send it to the server as a "width*height"
        // resolution.
        displayMetrics = new DisplayMetrics();
        WindowManager wm = getActivity().getWindowManager();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Missing numeric extras default to 0 and missing strings to null; a null imgCover, for
        // example, makes share fall back to the user's avatar.
        Intent in = getActivity().getIntent();
        isAnchor = in.getBooleanExtra("isAnchor", false);
        anchorId = in.getLongExtra("anchorId", 0);
        anchorNick = in.getStringExtra("curAnchorNick");
        anchorAvatar = in.getStringExtra("anchorAvatar");

        liveId = in.getLongExtra("liveId", 0);
        channelId = in.getLongExtra("channelId", 0);
        groupType = in.getIntExtra("groupType", 0);
        liveDuration = in.getLongExtra("liveDuration", 0);
        location = in.getStringExtra("location");
        title = in.getStringExtra("title");
        shareCount = in.getIntExtra("shareCount", 0);
        imgCover = in.getStringExtra("imgCover");

        uid = (int) userService.getUid();

        // Both video layouts report to the same play listener.
        mViewLay.setPlayListner(playListener);
        mViewLay2.setPlayListner(playListener);

        // This fragment is passed as the signal listener, so callbacks such as startLive,
        // startOpenMic and anchorStopLive come back here.
        initLive(mViewLay, mViewLay2, dlo, uid, liveId, channelId, groupType, this);
        setVideoConfigs(isAnchor);
        likeSender = new LikeSender();

        // Read once here; it is used only to decide whether to show the non-WiFi tip.
        String networkType = ReportUtils.getNetworkType(getActivity());

        ViewGroup rLayout = rlKeyBoard;
        ViewTreeObserver observer = rLayout.getViewTreeObserver();
        // Watches layout changes of the keyboard container so the listener can react when the soft
        // keyboard opens or closes.
        observer.addOnGlobalLayoutListener(new LiveKeyboardLayoutListener(this, rLayout));

        if (!isAnchor) {
            showNetworkWarning(networkType, R.string.live_guest_not_wifi_warning);
            enableLoudspeaker();
            // Operator 3 is the value enterLiveSuccessRes checks for, which ties that response to
            // this request.
            liveService.enterLive(liveId, channelId, groupType, 3);
            if (userService.isLogin()) {
                // Follow state is only queried for logged-in viewers; the answer arrives in isFan,
                // and the avatar is also loaded only in that case.
                userService.isAttention("" + anchorId);
                ImageManager.instance().loadImage(anchorAvatar, imgThumb,
                        ImageConfig.defaultImageConfig(), R.drawable.user_default_head);
            }
            imgThumb.setEnabled(true);
            btnCamera.setVisibility(View.GONE);
        } else {
            showNetworkWarning(networkType, R.string.live_host_not_wifi_warning);
            roomId.setText("" + liveId);
            // The host timer covers the whole planned duration, for example 1800 seconds becomes
            // 1,800,000 ms ticking every 1000 ms; it is created here but only started in
            // startLive.
            countDownTimer = new LiveCountDownTimer(liveDuration * secondMillis, secondMillis);
            showProgressView.setMaxProgress(liveDuration * secondMillis);
            ImageManager.instance().loadImage(userService.getAvatar(), imgThumb,
                    ImageConfig.defaultImageConfig(), R.drawable.user_default_head);
            imgThumb.setEnabled(false);
            reChat.setVisibility(View.GONE);
            // 主播身份,禁止输入
            bottomBarAnimator.setVisibility(View.INVISIBLE);
            // Only the host registers for camera signal callbacks such as openCameraError.
            liveVideoLayout.setSignalCbListener(this);
        }

        // The cover and loading animation stay up until startLiveCompleted calls hideLoading.
        showLoadingView.loadCover(imgCover);
        showLoadingView.startAnimation();

        // 举报dialog
        DialogButton button1 = new DialogButton("政治敏感", new ReportDoneListenerN(this));
        DialogButton button2 = new DialogButton("色情低俗", new ReportDoneListenerO(this));
        DialogButton button3 = new DialogButton("广告骚扰", new ReportDoneListenerP(this));
        DialogButton button4 = new DialogButton("人身骚扰", new ReportDoneListenerQ(this));
        DialogButton button5 = new DialogButton("其他", new ReportDoneListenerR(this));
        reportDialogs.add(button1);
        reportDialogs.add(button2);
        reportDialogs.add(button3);
        reportDialogs.add(button4);
        reportDialogs.add(button5);

        return rootView;
    }

    /**
     * Shows the tip only when a network is up and the reported type is not exactly "WIFI"; with no
     * network at all nothing is shown.
     */
    private void showNetworkWarning(String networkType, int messageRes) {
        if (NetworkUtils.isNetworkAvailable() && !"WIFI".equals(networkType)) {
            TipUtil.showTip(getActivity(), messageRes);
        }
    }

    @OnClick({2131493495, 2131493123, 2131492965, 2131493109, 2131493123, 2131493168, 2131493501, 2131493056,
            2131493061, 2131493062, 2131493499, 2131493171, 2131493492, 2131493489})
    public void onClick(View view) {
        // The trace enter and exit calls bracket the switch, and every case, including the early
        // break for empty text, still reaches the exit call.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btn_close:
                // 关闭
                cancelTask();
                break;
            case R.id.btn_send:
                // 发送
                String text = editText.getText().toString();
                // Empty input only shows a toast; the bar stays open and nothing is sent.
                if (FP.empty(text)) {
                    toast("请输入内容");
                    break;
                }
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.nickName = userService.getNick();
                chatMessage.content = text;
                // After sending, control falls through to the dismiss case, so the field is
                // cleared and the bar collapsed the same way as tapping outside it.
                sendChatText(text, userService.getNick());
                //$FALL-THROUGH$
            case R.id.view_input_dismiss:
                // dismiss
                editText.setText("");
                setInputBarVisible(true);
                break;
            case R.id.showInputText:
                // Swaps to the input bar first, then forces the keyboard only if the field
                // actually accepted focus.
                setInputBarVisible(false);
                View input = editText;
                if (input != null && input.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(input, InputMethodManager.SHOW_FORCED);
                }
                break;
            case R.id.btn_camera:
                // 切换镜头
                liveVideoLayout.cameraSwitch();
                break;
            case R.id.living_head_thumb:
                // 详情
                getDialogManager().showAnchorInfo(lives, fanStatus);
                getDialogManager().setListener(new LiveDialogActionListener(this));
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Passing true collapses the input and shows child 0 with the entry button centred at the
     * bottom, then hides the keyboard. Passing false shows the dismiss overlay and child 1, the
     * input bar. Both rebuild bottomBarAnimator's RelativeLayout params from the width and height
     * of a child's FrameLayout params.
     */
    private void setInputBarVisible(boolean hidden) {
        if (hidden) {
            // 更新FrameLayout的LayoutParams
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showInputText.getLayoutParams();
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(params.width,
                    params.height);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bottomBarAnimator.setLayoutParams(params2);
            bottomBarAnimator.setDisplayedChild(0);
            inputDismissView.setVisibility(View.GONE);
            // 隐藏软键盘
            View view = this.getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } else {
            // 显示
            inputDismissView.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) reChat.getLayoutParams();
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(params.width,
                    params.height);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBarAnimator.setLayoutParams(params2);
            bottomBarAnimator.setDisplayedChild(1);
        }
    }

    /**
     * the listener when text may change
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Records the full field length so afterTextChanged can compare it with the limit.
        inputLength = editText.length();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // inputLength is captured in onTextChanged, which runs before this callback for the same
        // edit. Everything past the limit is cut, so for limit 50 and 58 characters, characters
        // 50..57 are removed wherever the cursor is.
        if (inputLength > maxInputLength) {
            toast(R.string.str_comment_limmit_count);
            s.delete(maxInputLength, s.length());
        }
    }

    @UIHandler("is_fans")
    private void isFan(String event, Object result) {
        // The result is either the string "error" or a Boolean; on "error" the previous fanStatus
        // is kept.
        if (!result.equals("error")) {
            if ((Boolean) result)
                fanStatus = true;
            else
                fanStatus = false;
        }
    }

    final void doFollow() {
        // Marks the anchor as followed locally without waiting for a server reply.
        fanStatus = true;
    }

    @UIHandler("attention_success")
    public void getAttention(String event, int res) {
        // Only a result of 0 shows the success toast; other codes are ignored.
        if (res == 0) {
            toast("关注成功");
        }
    }

    /**
     * The counter always grows by likes, but the label is refreshed only for a positive amount, so
     * entering a room with 0 likes leaves the label as it was.
     */
    private void addLikes(long likes) {
        likeCount += likes;
        if (likes > 0) {
            mLikeCount.setText("" + likeCount);
        }
    }

    // 上滑弹出输入框, 否则点赞
    void touchBody(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float distance = event.getY() - touchStartY;
                if (distance < -100 && !isAnchor) {
                    showInputText.performClick();
                } else {
                    addLikes(1);
                    mFavorLayout.setStartPoint(event.getX(), event.getY());
                    mFavorLayout.addFavor();
                    likeSender.scheduleLikeSend();
                }
                // Cleared so the next gesture starts fresh.
                touchStartY = 0;
                MLog.info(TAG, "instance=" + distance);
                break;
            case MotionEvent.ACTION_MOVE:
                // Covers a gesture whose DOWN was not delivered here; a DOWN exactly at y=0 is
                // treated the same way.
                if (touchStartY == 0) {
                    touchStartY = event.getY();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tokenRequested) {
            tokenRequested = false;
            liveService.getLiveToken(liveId, 1);
        }

        mFavorLayout.resume();

        resumed = true;
        // For the host, a resume after a pause restarts the camera with its last facing, reopens
        // the mic and unmutes audio.
        if (cameraPaused && isAnchor) {
            cameraPaused = false;

            if (liveVideoLayout != null) {
                liveVideoLayout.startCamera(liveVideoLayout.getCameraType());
            }
            openMic();
            muteAudio(false);
        }
        // Viewers are unmuted on every resume, while hosts are unmuted only after a pause.
        if (!isAnchor) {
            muteAudio(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mFavorLayout.pause();

        resumed = false;
        // The host's camera is paused, the mic closed and audio muted; cameraPaused lets onResume
        // undo exactly this.
        if (liveVideoLayout != null && isAnchor) {
            liveVideoLayout.pauseCamera();
            cameraPaused = true;
            closeMic();
            muteAudio(true);
        }
        // Saves the camera facing on each pause and on destroy; startLive reads it back when
        // opening the camera.
        updateMirrorState();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        updateMirrorState();
        if (liveVideoLayout != null) {
            liveVideoLayout.unInitData();
        }
        // Cancelling prevents a later onFinish from calling finishLive after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void updateMirrorState() {
        if (liveVideoLayout != null) {
            // Camera type 1 is stored as front-facing, and startLive maps a stored true back to 1.
            boolean isFront = liveVideoLayout.getCameraType() == 1;
            PrefsManager.getInstance().setCameraState(isFront);
        }
    }

    @Override
    public void openCameraError() {
        toast("摄像头启动失败，请稍后重试");
    }

    @Override
    public void openAudioMuteError() {
        toast("麦克风启动失败，请稍后重试");
    }

    @Override
    public void startLive() {
        // A repeated start signal only re-applies the resume logic and skips the host start-up
        // below.
        if (liveStarted) {
            onResume();
            return;
        }

        if (isAnchor) {
            startLive2(getActivity(), title, userService.getNick(), liveDuration);
            reportEvent(StaEvent.live_count.name());

            // Non-null here because the host branch of onCreateView created the timer.
            countDownTimer.start();

            if (liveService != null) {
                // For example, a 1080 by 1920 screen is sent as "1080*1920".
                String resolution = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
                liveService.infoServerStartLive(liveId, (int) liveDuration, location, title, shareCount, groupType, resolution);
                if (shareCount == 1) {
                    liveService.updateShareLiveCount(liveId);
                }
            }

            // 打开摄像头
            int cameraState = PrefsManager.getInstance().isCameraState() ? 1 : 0;
            liveVideoLayout.startCamera(cameraState);
        }

        liveStarted = true;
    }

    /**
     * 根据信令判断直播是否结束
     */
    @Override
    public void anchorStopLive() {
        // Hosts ignore this signal; for viewers, liveStopped makes sure the end screen opens only
        // once even if the timer or stopLiveRes also fires.
        if (!isAnchor) {
            if (!liveStopped) {
                liveStopped = true;
                finishLive();
            }
        }
    }

    @Override
    public void startOpenMic() {
        if (isAnchor)
            openMic();
    }

    @Override
    public void startLiveCompleted() {
        // Starts the background task and removes the loading animation once the live has fully
        // started.
        startTask();
        hideLoading();
    }

    @Override
    public void onBadNetWork() {
        toast("网络不好");
    }

    @Override
    public void onGoodNetWork() {
    }

    /**
     * 发送点赞, 两次发送至少间隔2秒
     */
    final class LikeSender implements Runnable {
        private long lastSentTime;
        private long pendingLikes;

        public final void scheduleLikeSend() {
            ++pendingLikes;
            // Removing before posting keeps at most one pending run, so taps never cause duplicate
            // sends.
            getHandler().removeCallbacks(this);
            getHandler().post(this);
        }

        @Override
        public final void run() {
            long now = SystemClock.uptimeMillis();
            if (now - lastSentTime < 2000) {
                getHandler().removeCallbacks(this);
                getHandler().postDelayed(this, 2000);
                return;
            }

            clickLike(pendingLikes);
            lastSentTime = now;
            pendingLikes = 0;
        }
    }

    // -----------------------------------登录,获取
    // Token---------------------------------start

    @UIHandler("1")
    public void loginSignalSuccess(JsonObject data) {
        // Any missing field throws and is only logged, so the login proceeds only when all four
        // fields exist and res is 200.
        try {
            int ip = data.get("uClientIp").getAsInt();
            int isp = data.get("uClientIsp").getAsInt();
            int areaType = data.get("uClientAreaType").getAsInt();

            int res = data.get("res").getAsInt();

            if (res == 200) {
                handleLoginSuccess(ip, isp, areaType);
            }
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }

    @UIHandler("/live/startLiveRes")
    public void startLiveRes(JsonObject data) {
    }

    @UIHandler("/live/stopLiveRes")
    public void stopLiveRes(JsonObject data) {
        // Same viewer-only, once-only guard as anchorStopLive.
        if (!isAnchor) {
            if (!liveStopped) {
                liveStopped = true;
                finishLive();
            }
        }
    }

    @UIHandler("/live/channelClickLikeRes")
    public void channelLiveRes(JsonObject data) {
        try {
            // The total is replaced and shown before the other fields are read, so it is still
            // updated even if a later field is missing and the parse throws.
            likeCount = data.get("likeCount").getAsLong();

            MLog.info(TAG, "likeCount=" + likeCount);
            mLikeCount.setText("" + likeCount);

            long uid = data.get("uid").getAsLong();
            long channelId = data.get("channelId").getAsLong();
            long clickCount = data.get("clickCount").getAsLong();

            // Only likes from other users in this live play the animation, sized by that push's
            // clickCount; the push's channelId is compared with liveId.
            if (uid != this.uid && channelId == liveId) {
                favorSurfaceView.reset();
                favorSurfaceView.addFavors((int) clickCount);
            }
        } catch (Exception e) {
            MLog.error(TAG, e);
        }

    }

    @UIHandler("/live/channelOnlineCountRes")
    public void channelOnlineCountRes(JsonObject data) {
        try {
            onlineCount = data.get("onlineCount").getAsLong();
            long uid = data.get("uid").getAsLong();

            String nick = data.get("nick").getAsString();

            if (uid != this.uid) {
                // The chat child fragment is looked up on the first entry notice and cached; this
                // user's own entry is not announced.
                if (chatListFragment == null) {
                    chatListFragment = (LiveChatListFragment) getChildFragmentManager().findFragmentById(R.id.fragment_chat_list);
                }
                chatListFragment.onUserEnter(uid, nick);
            }
            texCount.setText("" + onlineCount);

        } catch (Exception e) {
            MLog.error(TAG, e);
        }

    }

    @UIHandler("/live/livePunishRes")
    public void livePunishRes(JsonObject data) {
        try {
            // Only a punishment for this live ends it; isIllegal is then passed to the end screen.
            long liveId = data.get("liveId").getAsLong();
            if (liveId == this.liveId) {
                isIllegal = true;
                finishLive();
            }
        } catch (Exception e) {
            MLog.error(TAG, e);
        }
    }

    @UIHandler("get_live_token_success")
    public void getLiveTokenRes(LiveVo res) {
        if (res != null) {
            // A null response is ignored; otherwise the token is used to log in and start
            // watching.
            loginAndWatch(res.getToken(), DirConfig.getYycloudDir());
        }
    }

    @UIHandler("get_live_token_fail")
    public void getLiveTokenFailRes() {
        toast(R.string.live_host_open_fail);
        // After a token failure, the tip is shown and LiveFinishRunnable is posted to run one
        // second later.
        getHandler().postDelayed(new LiveFinishRunnable(this), 1000);
    }

    // 进入直播间成功
    @UIHandler("enter_live_success_res")
    public void enterLiveSuccessRes(Lives lives, int operator) {
        // Only responses with operator 3, matching the enterLive call in onCreateView, are
        // applied.
        if (operator == 3 && lives != null) {
            this.lives = lives;

            liveDuration = lives.liveDuration;
            // 处理点赞数
            long likeCount = lives.like;
            // The shown count is the server's figure plus one, for example 41 is shown as 42.
            onlineCount = lives.online;
            onlineCount += 1;
            addLikes(likeCount);

            texCount.setText("" + onlineCount);

            // A status of 1 ends the screen at once and no timer is started.
            if (lives.status == 1) {
                finishLive();
            } else {
                // The viewer timer runs for the remaining countdown seconds, while the progress
                // maximum uses the full duration. For example, with a duration of 1800 and a
                // countdown of 600, the maximum is 1,800,000 and the first tick reports about
                // 600,000.
                countDownTimer = new LiveCountDownTimer(lives.countdown * secondMillis, secondMillis);
                countDownTimer.start();
                showProgressView.setMaxProgress(liveDuration * secondMillis);
                texTime.setText(TimeUtil.formatTime(lives.countdown));
            }
        }
    }

    // 进入直播间异常
    @UIHandler("enter_live_error_res")
    public void enterLiveSuccessRes(String errorData) {
        MLog.info(TAG, "enterLiveSuccessRes errorData=" + errorData);
    }

    // ----------------------------------登录,获取
    // Token----------------------------------end

    private DisplayMetrics displayMetrics;
    private LiveChatListFragment chatListFragment;

    /**
     * Hosts get a confirmation popup centred over rootView. Viewers close the activity directly,
     * without going through finishLive, so no end screen is shown for them.
     */
    public final void cancelTask() {
        if (isAnchor) {
            // 关闭广播 弹出选择框
            exitPopup = new ConfirmPopupWindow(getActivity(), popupClickListener);
            exitPopup.setMessage("确定要结束直播吗?");
            exitPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else {
            // 观众直接退出直播间
            getActivity(LiveActivity.class).finish();
        }
    }

    ConfirmPopupWindow exitPopup;
    private View.OnClickListener popupClickListener = new LiveDialogClickListener(this);
    private PlayNotify.PlayListner playListener = new LivePlayListener(this);

    final void finishLive() {
        // The live is torn down first, then the end screen is opened with the final counts, then
        // hosts report the end. The activity is finished only if the fragment is still attached.
        destroyLive();

        Bundle bd = new Bundle();
        bd.putLong("onLineCount", onlineCount);
        bd.putLong("likeCount", likeCount);
        bd.putBoolean("isIllegal", isIllegal);
        bd.putBoolean("isAnchor", isAnchor);
        bd.putString("imgCover", imgCover);
        startActivity(LiveEndActivity.class, bd);

        if (isAnchor) {
            // 修改直播状态
            liveService.endLive(liveId, onlineCount, likeCount);
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }

        // Cleared so a later startLive on this instance would run the host start-up again.
        liveStarted = false;
    }

    final void hideLoading() {
        // The null check lets this run safely even when the view has not been injected.
        if (showLoadingView != null) {
            showLoadingView.stopAnimation();
        }
    }

    /**
     * Each tick updates the progress bar and time label with the remaining milliseconds. When the
     * timer finishes, it ends the live through finishLive, guarded by liveStopped so this happens
     * only once.
     */
    final class LiveCountDownTimer extends CountDownTimer {
        public LiveCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public final void onFinish() {
            MLog.info(TAG, "TimeCount onFinish");
            cancel();
            if (!liveStopped) {
                liveStopped = true;
                finishLive();
            }
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            showProgressView.setProgress(millisUntilFinished);
            texTime.setText(TimeUtil.formatTime(millisUntilFinished));
        }
    }

    private boolean liveStopped;

    private String imgCover;

    /**
     * Builds the share card for this live and falls back to the user's avatar when there is no
     * cover image. The link is the server address followed by "live.action?liveId=" and the id,
     * and the result is reported to shareListener.
     */
    void share(ShareSDKModel.SharePlatform platform) {
        ShowShareInfo info = new ShowShareInfo();
        info.resId = String.valueOf(liveId);
        info.title = title;
        info.content = "我在职人直播等着你，带你领略不同职业的风采";
        if (FP.empty(imgCover)) {
            info.imageUrl = userService.getUserInfo().getAvatar();
        } else {
            info.imageUrl = imgCover;
        }
        info.isShowText = true;
        info.isSingleCopyUrl = false;
        info.platform = platform;
        info.shareUrl = UriProvider.getServerAddress() + "live.action?liveId=" + liveId;
        MLog.info(TAG, "info.shareUrl:" + info.shareUrl);
        showShareSDK.share(getContext().getApplicationContext(), info, shareListener);
    }

    /**
     * Maps the share dialog's indexes 0 to 4 to Weibo, WeChat, WeChat Moments, QQ and QZone, in
     * that order, and then calls share.
     */
    public final class SharePlatformListener implements ShareDialog.ShareListener {
        @Override
        public final void onShare(int which) {
            ShareSDKModel.SharePlatform platform = null;
            switch (which) {
                case 0:
                    // 新浪微博
                    platform = ShareSDKModel.SharePlatform.Sina_Weibo;
                    break;
                case 1:
                    // 微信
                    platform = ShareSDKModel.SharePlatform.Wechat;
                    break;
                case 2:
                    // 微信朋友圈
                    platform = ShareSDKModel.SharePlatform.WechatMoments;
                    break;
                case 3:
                    // QQ
                    platform = ShareSDKModel.SharePlatform.QQ;
                    break;
                case 4:
                    // QQ空间
                    platform = ShareSDKModel.SharePlatform.QZone;
                    break;
                default:
                    break;
            }
            share(platform);
        }
    }

}
