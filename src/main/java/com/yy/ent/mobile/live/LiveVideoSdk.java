/*
 * Joins one live room by tying a signalling manager (IProtoMgr) to a media engine (YCMedia). The
 * static init sets up both libraries; the constructor applies a media config, registers
 * mSignalHandler for signalling events and mMediaHandler for media messages, and builds the video
 * display. A login result of 200 or a join errId of 0 leads to loginMedia, which logs into the
 * media service with the client IP, ISP and area from the last login response plus the token
 * decoded by loginAndWatch. Media messages then set the video and audio link flags that gate
 * camera, camera-switch and mute requests. destroy unregisters both handlers before tearing the
 * session down.
 */
package com.yy.ent.mobile.live;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.privonix.data.PlatformTypes;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.utils.FP;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;
import com.zalsaza.live.video.YCVideoView;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;
import com.zalvinor.base.YYHandler;
import com.zalvinor.outlet.IProtoMgr;
import com.yy.ent.cherry.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import yc.co.cyberagent.android.gpuimage.BeautyFilter;

/**
 * Also acts as YCMedia's camera status listener: preview-created and preview-stopped callbacks are
 * posted to mMediaHandler, and the other callbacks only log.
 */
public class LiveVideoSdk implements YCCameraStatusListener {

    private static final String TAG = "LiveVideoSdk";

    /**
     * Sent as the decimal text of this value, so the init config's app version holds the bytes of
     * "4".
     */
    private static final int mAppVersion = 4;

    /**
     * Used as the app id in the init config, as the key of every YCSetConfigs request and in the
     * media login.
     */
    private static final int mAppKey = 1487243273;

    private static final long mTerminalType = 131073;

    /**
     * 30 days × 86,400 seconds = 2,592,000; channelJoin passes it to the token request alongside
     * the caller's own expire value.
     */
    private static final int expiretime = 2592000; // 一个月,秒

    /**
     * startCamera, cameraSwitch, audioMuteSwitch and the stream-state case call it directly, so it
     * must be non-null before they run; only the video-link case checks for null.
     */
    SignalCbListener signalCbListener;

    /**
     * Stored by loginAndWatch; its URL-safe Base64 decoding becomes httpToken.
     */
    private String token;

    private String xltoken;

    /**
     * This field and the next two are copied from every login response, whether it succeeded or
     * failed, and are forwarded to the media login.
     */
    private int mWanIp; // 网络层 获取的ip

    private int mWanIsp; // 运营商

    private int mAreaType;

    private FrameLayout mCameraPreview;

    /**
     * While this is true, initData applies setHighVideoQuality; otherwise it applies
     * liveModelMediaConfig.
     */
    private boolean isLowLatencyModel = true;

    /**
     * mSignalHandler and mMediaHandler are field initializers, so they already exist when initData
     * registers them.
     */
    public LiveVideoSdk(YCVideoView view, FrameLayout mCameraPreview, long hash, long sid, long uid,
            SignalCbListener signalCbListener) {
        initData(view, mCameraPreview, hash, sid, uid, signalCbListener);
    }

    public void setSignalCbListener(SignalCbListener signalCbListener) {
        this.signalCbListener = signalCbListener;
    }

    /**
     * Sends the media config before registering this instance anywhere, then adds the signal
     * watcher, camera listener and media handler, turns on GPU rendering and creates the
     * controller that media message 102 feeds.
     */
    private void initData(YCVideoView view, FrameLayout mCameraPreview, long hash, long sid, long uid,
            SignalCbListener signalCbListener) {
        this.mSid = sid;
        this.mUid = uid;
        this.signalCbListener = signalCbListener;
        this.mCameraPreview = mCameraPreview;
        if (isLowLatencyModel) {
            setHighVideoQuality();
        } else {
            liveModelMediaConfig();
        }

        // 注册网络事件
        IProtoMgr.instance().addHandlerWatcher(mSignalHandler);
        // YCMedia
        YCMedia.getInstance().setCameraStatusListener(this);
        YCMedia.getInstance().addMsgHandler(mMediaHandler);
        // 默认视频渲染使用gpu
        YCMedia.getInstance().switchGpuRender(true);
        // 视频显示
        mChannelVideoController = new ChannelVideoController(view);
    }

    /**
     * Set from media message 101, where state 1 means connected; startCamera and cameraSwitch
     * require it.
     */
    boolean mVideoLinkConnected = false;
    /**
     * Set from media message 201 in the same way; audioMuteSwitch requires it.
     */
    boolean mAudioLinkConnected = false;

    /**
     * Builds the log directory from external storage plus /ycmedia/LiveDemo and fills the init
     * config; IProtoMgr is initialized first because YCMedia.init receives IProtoMgr.instance() as
     * its signalling manager.
     */
    public static void init(Application instance) {
        MLog.info(TAG, "DemoApplication onCreate, sdk version: " + YCMedia.getSdkVersion());

        String crashDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (crashDir != null) {
            crashDir += "/ycmedia/LiveDemo";
        }

        PlatformTypes.InitConfig initConfig = new PlatformTypes.InitConfig();
        initConfig.appId = mAppKey;
        initConfig.terminalType = mTerminalType;
        // String.getBytes uses the platform default charset for both byte fields.
        initConfig.logPath = crashDir.getBytes();
        initConfig.appVersion = String.valueOf(mAppVersion).getBytes();

        IProtoMgr.instance().init(instance.getApplicationContext(), initConfig, null);

        // Init YCMedia SDK, need init when app create
        YCMedia.getInstance().init(instance, IProtoMgr.instance(), crashDir);

    }

    /**
     * 登录/登录后加入频道回调
     */
    private YYHandler mSignalHandler = new YYHandler() {
        // Every signalling event arrives as message 1; the raw bytes are parsed as the base event
        // only to read eventType, and the same bytes are then parsed again as the specific event
        // by onLoginRes or onJoinRes.
        @MessageHandler(message = 1)
        public void onEvent(byte[] data) {
            ProtoEvent.ProtoEventBase evtBase = new ProtoEvent.ProtoEventBase();
            evtBase.unmarshal(data);
            switch (evtBase.eventType) {
                case 1: {
                    MLog.info(TAG, "ProtoEvent.EventType.PROTO_EVENT_LOGIN_RES=1");
                    onLoginRes(data);
                }
                break;
                case 502: {
                    onJoinRes(data);
                }
                break;
                // 0x204 is 516; this event is only logged.
                case SignalOperation.UPDATE_CHANNEL_USER_COUNT: {
                    MLog.info(TAG, "ProtoEvent.EventType.PROTO_EVENT_LOGIN_RES=" + evtBase.eventType);
                }
                break;

                default:
                    MLog.info(TAG, "LiveActivity::Signal_Handler: Not care eventType=" + evtBase.eventType);
                    break;
            }
        }
    };

    /**
     * Saves the client network fields before checking the result; 200 continues to loginMedia, and
     * any other code sends a logout request.
     */
    final void onLoginRes(byte[] data) {
        ProtoEvent.ProtoEvtLoginRes evtRes = new ProtoEvent.ProtoEvtLoginRes();
        evtRes.unmarshal(data);
        mWanIp = evtRes.uClientIp;
        mWanIsp = evtRes.uClientIsp;
        mAreaType = evtRes.uClientAreaType;

        if (evtRes.res != 200) {
            MLog.info(TAG, "[applogin] login failed Res:" + evtRes.res);
            signalLogout();
        } else {
            MLog.info(TAG, "[applogin] login successed, innerUid:" + evtRes.uid);
            loginMedia();
        }
    }

    /**
     * A join with errId 0 also leads to the media login, so that login can follow either a login
     * or a join response.
     */
    final void onJoinRes(byte[] data) {
        ProtoEvent.ProtoEvtSessJoinRes evtRes = new ProtoEvent.ProtoEvtSessJoinRes();
        evtRes.unmarshal(data);
        if (evtRes.errId == 0) {
            loginMedia();
        } else {
            MLog.info(TAG, "[applogin] Join Channel failed res.errId=" + evtRes.errId);
        }
    }

    /**
     * Set by initData; loginMedia and the join requests narrow them to int, which keeps only the
     * low 32 bits (4294967297L becomes 1).
     */
    private long mUid = 0;
    private long mSid = 0;

    /**
     * Builds a token request from appKey, expire, expiretime and token with an OPTYPE=1 property,
     * has IProtoMgr turn it into a hex token string, and sends a join for the given sid with that
     * token.
     */
    private void channelJoin(final int sid, final int appKey, final int expire, final String token) {
        ProtoReq.YCTokenRequest tokenReq = new ProtoReq.YCTokenRequest(appKey, expire, expiretime, token);
        tokenReq.addStr2StrProp(new ProtoReq.Str2StrProp("OPTYPE", "1"));
        String apiToken = new String(IProtoMgr.instance().getYCTokenHex(tokenReq.getBytes()));

        ProtoReq.SessJoinReq channelJoin = new ProtoReq.SessJoinReq(sid);
        channelJoin.appToken = apiToken;
        IProtoMgr.instance().sendRequest(channelJoin.getBytes());
        MLog.info(TAG, "[applogin] joinChannel sid:" + mSid);
    }

    /**
     * Both tokens are stored, and the first decoded into httpToken, only when neither is empty per
     * FP.empty; otherwise the earlier values stay. No request is sent here.
     */
    public void loginAndWatch(String token, String xlToken) {
        if (!FP.empty(token) && !FP.empty(xlToken)) {
            this.token = token;
            xltoken = xlToken;
            initHttpToken();
        }
    }

    /**
     * Joins the sid given at construction, using parseToken's hex text of the given token as the
     * app token.
     */
    public void joinChannel(String token) {
        ProtoReq.SessJoinReq channelJoin = new ProtoReq.SessJoinReq((int) mSid);
        channelJoin.appToken = parseToken(token);
        IProtoMgr.instance().sendRequest(channelJoin.getBytes());

        MLog.info(TAG, "[applogin] joinChannel sid:" + mSid);
    }

    /**
     * Decodes URL-safe Base64 and writes each byte as two lowercase hex digits plus a space;
     * negative bytes print unsigned, so bytes {0x0A, -1} give "0a ff ", and an empty input gives
     * "".
     */
    public String parseToken(String jwtToken) {
        byte[] appToken = Base64.decode(jwtToken, Base64.URL_SAFE);
        String strToken = "";
        for (int index = 0; index < appToken.length; index++) {
            strToken = String.format("%s%02x ", strToken, appToken[index]);
        }
        return strToken;
    }
    /**
     * Stays null until loginAndWatch passes its empty checks; loginMedia forwards it as is.
     */
    private byte[] httpToken = null;
    private void initHttpToken() {
        httpToken = Base64.decode(token, Base64.URL_SAFE);
    }

    /**
     * A nonzero return from sendRequest posts MSG_SEND_SINGAL_FAILED, which mMediaHandler receives
     * and takes no action on.
     */
    private void signalLogin(final String appToken) {
        ProtoReq.LoginByUidReq loginreq = new ProtoReq.LoginByUidReq(mUid, appToken);
        if (IProtoMgr.instance().sendRequest(loginreq.getBytes()) != 0) {
            Message msg = mMediaHandler.obtainMessage();
            msg.what = MediaOperation.MSG_SEND_SINGAL_FAILED;
            mMediaHandler.sendMessage(msg);
        }
    }

    /**
     * Sends the media login with the app key, the int-narrowed sid and uid, the network fields
     * from the last login response, and httpToken.
     */
    private void loginMedia() {
        // 登录信令服务器成功，拿到ip和isp 去登录媒体服务
        MLog.info(TAG, "loginMedia");
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(mAppKey, (int) mSid, (int) mUid, mWanIp,
                mWanIsp, mAreaType, httpToken));
    }

    /**
     * Local what codes posted to mMediaHandler; they share that switch with YCMedia's codes (101,
     * 102, 201 and so on), so new values must not collide with them.
     */
    public interface MediaOperation {
        int MSG_CAMERA_PREVIEW_CREATED = 1; // mVideoPreview创建成功回调

        int MSG_CAMERA_PREVIEW_STOP = 2; // 停止

        int MSG_GET_TOKEN_FAILED = 3; // 获取token失败

        int MSG_SEND_SINGAL_FAILED = 4; // 发送信令失败
    }

    /**
     * Signalling event types matched in mSignalHandler.
     */
    public interface SignalOperation {
        int UPDATE_CHANNEL_USER_COUNT = 0x204;
    }

    // 申请打开摄像头（需视频连接成功）
    public void startCamera(Context ctx) {
        // With a video link, YCStartCamera is requested with argument 0 and the beauty filter is
        // installed right after; without one, only openCameraError is reported.
        boolean state = mVideoLinkConnected;
        if (state) {
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartCamera(0));
            addFilter(ctx);
        } else {
            MLog.info(TAG, "startCamera error");
            signalCbListener.openCameraError();
        }
    }

    // 开启/关闭闪光灯
    public void changeTorchMode(boolean isOpen) {
        // Sent without checking either link flag.
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCChangeTorchMode(isOpen));
    }

    // 关闭摄像头
    public void stopCamera() {
        // 关闭录制
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
        // 停止推流
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
        // 关闭摄像头
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
    }

    /**
     * Starts at 1; cameraSwitch flips it between 1 and 0 before each request, so the first switch
     * asks for 0.
     */
    private int mCameraType = 1;

    // 切换摄像头
    public void cameraSwitch() {
        if (mVideoLinkConnected) {
            mCameraType = mCameraType == 1 ? 0 : 1;
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSwitchCamera(mCameraType));
        } else {
            MLog.info(TAG, "startCamera error");
            signalCbListener.openCameraError();
        }
    }

    // 切换只开扬声器
    public void loudSpeakerSwitch(boolean isOpen) {
        YCMedia.getInstance().setLoudspeakerStatus(isOpen);
    }

    // 是否禁音
    public void audioMuteSwitch(boolean isMute) {
        // mIsAudioMute records the user's choice only when the request is actually sent, so
        // handleAudioSpeaker later respects a manual mute.
        if (mAudioLinkConnected) {
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(isMute));
            mIsAudioMute = isMute;
        } else {
            signalCbListener.openAudioMuteError();
        }
    }

    // 打开麦克风
    public void openMic() {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
    }

    // 关闭麦克风
    public void closeMic() {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
    }

    /**
     * Sends the chat with a fixed top sid of 10086 and a fixed string property, regardless of the
     * sid given at construction.
     */
    public void sendChatText(String text) {
        ProtoReq.StrProp md5Prop = new ProtoReq.StrProp(1, "demouser");

        ProtoReq.SessTextChatReq tc = new ProtoReq.SessTextChatReq();

        tc.chat = text;
        tc.topSid = 10086;
        tc.addProp(md5Prop);
        IProtoMgr.instance().sendRequest(tc.getBytes());
    }

    // 退出房间
    public void destroy() {
        // 注销网络监听
        IProtoMgr.instance().removeHandlerWatcher(mSignalHandler);
        // The signal watcher is removed before the logout request, so this instance does not
        // handle the logout reply.
        signalLogout();// 登出
        // 注销媒体监听
        YCMedia.getInstance().removeMsgHandler(mMediaHandler);
        // The media handler and camera listener are detached before the close-mic, unmute,
        // stop-camera and stop-publish requests, so YCMedia does not route their resulting
        // messages here.
        YCMedia.getInstance().setCameraStatusListener(null);

        // 关麦
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
        // 取消静音
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
        // 关闭摄像头
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
        // 停止推流
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());

        // The controller is destroyed and nulled before the media logout; media message 102 would
        // dereference it, and the media handler was detached above.
        if (mChannelVideoController != null) {
            mChannelVideoController.destroy();
            mChannelVideoController = null;
        }
        // 停止拉流
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
        // Drops the preview view added by handleCameraPreviewReady; mCameraPreview must be
        // non-null from construction.
        mCameraPreview.removeAllViews();

    }

    /**
     * Sends a logout request without waiting for a reply; used after a failed login and in
     * destroy.
     */
    private void signalLogout(){
        MLog.info(TAG, "signalLogout");
        ProtoReq.LoginoutReq reqlogout = new ProtoReq.LoginoutReq();
        IProtoMgr.instance().sendRequest(reqlogout.getBytes());
    }

    /**
     * Cleared together with mIsCameraStarted by media inner command 1.
     */
    private boolean mIsVideoPublished = false;

    /**
     * Becomes true only when audioMuteSwitch sends a mute; read by handleAudioSpeaker.
     */
    private boolean mIsAudioMute = false;

    /**
     * handleMediaInnerCmd acts only while this is true, and it resets the flag.
     */
    private boolean mIsCameraStarted = false;

    /**
     * Speaker state 1 triggers an unmute request unless the user muted manually; every other state
     * does nothing.
     */
    final void handleAudioSpeaker(int speakerUid) {
        MLog.info(TAG, "handleAudioSpeaker");
        if (speakerUid == 1) {
            // 开始说话，取消静音
            if (!mIsAudioMute) { // 不是手动设置mute，用于取消系统自动mute
                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
            }
        }
    }

    /**
     * Runs on mMediaHandler's thread after onPreviewCreated stored mVideoPreview, so the field is
     * already set; removing old views first keeps exactly one preview in the container.
     */
    final void handleCameraPreviewReady() {
        MLog.info(TAG, "startLiveBroadcast 1");
        mCameraPreview.setVisibility(View.VISIBLE);

        mCameraPreview.removeAllViews();
        mCameraPreview.addView(mVideoPreview);
    }

    final void handlePreviewStoped() {
        Log.i(TAG, "handlePreviewStoped");
    }

    /**
     * Only command 1 is handled: it stops the camera, clears and hides the preview and resets the
     * camera and publish flags, and does nothing if the camera flag is already false.
     */
    final void handleMediaInnerCmd(int cmd) {
        // 1: 停止摄像头预览
        if (cmd == 1) {
            if (mIsCameraStarted) {
                MLog.info(TAG, "stop camera by command");
                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
                mCameraPreview.removeAllViews();
                mCameraPreview.setVisibility(View.INVISIBLE);

                mIsCameraStarted = false;
                mIsVideoPublished = false;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread creating this object,
     * so LiveVideoSdk must be constructed on a thread with a Looper, and every case below runs on
     * that thread.
     */
    Handler mMediaHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                // Failure codes from signalLogin and from token fetching are accepted and ignored.
                case MediaOperation.MSG_SEND_SINGAL_FAILED:
                case MediaOperation.MSG_GET_TOKEN_FAILED:
                    break;
                case MediaOperation.MSG_CAMERA_PREVIEW_CREATED: {
                    MLog.info(TAG, "MSG_CAMERA_PREVIEW_CREATED, msg.what= " + msg.what);
                    handleCameraPreviewReady();
                }
                break;
                case MediaOperation.MSG_CAMERA_PREVIEW_STOP: {
                    MLog.info(TAG, "MSG_CAMERA_PREVIEW_STOP, msg.what= " + msg.what);
                    handlePreviewStoped();
                }
                break;
                // State 1 marks the video link connected and, when a listener is set, reports
                // startLive; any other state clears the flag.
                case 101: {
                    YCMessage.VideoLinkInfo videoLink = (YCMessage.VideoLinkInfo) msg.obj;
                    MLog.info(TAG, "onVideoLinkInfoNotity, state " + videoLink.state);
                    mVideoLinkConnected = (videoLink.state == 1);

                    if (mVideoLinkConnected && signalCbListener != null) {
                        signalCbListener.startLive();
                    }
                }
                break;
                case 102: {
                    MLog.info(TAG, "onVideoStreamInfoNotify, msg.what= " + msg.what);
                    YCMessage.VideoStreamInfo videoStream = (YCMessage.VideoStreamInfo) msg.obj;

                    // Stream state 3 reports the anchor's stop, and the stream info is forwarded
                    // to the controller in every case.
                    if (videoStream.state == 3) {
                        signalCbListener.anchorStopLive();
                    }

                    mChannelVideoController.onVideoStreamInfoNotify(videoStream);
                }
                break;
                // State 1 marks the audio link connected; any other state clears it.
                case 201: {
                    YCMessage.AudioLinkInfo audioLink = (YCMessage.AudioLinkInfo) msg.obj;
                    MLog.info(TAG, "onAudioLinkInfoNotity, state: " + audioLink.state);
                    mAudioLinkConnected = (audioLink.state == 1);
                }
                break;
                case 202: {
                    YCMessage.AudioSpeakerInfo speakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
                    MLog.info(TAG, "onAudioSpeakerInfoNotity, state: " + speakerInfo.state);
                    handleAudioSpeaker(speakerInfo.state);

                }
                break;
                case 203: {
                    YCMessage.MicStateInfo micState = (YCMessage.MicStateInfo) msg.obj;
                    MLog.info(TAG, "onMicStateInfoNotify, state: " + micState.state);
                }
                break;
                // Inner commands go to handleMediaInnerCmd, while mic state (203) and chat text
                // (302) are only logged.
                case 300: {
                    MLog.info(TAG, "onMediaInnerCommandNotify, msg.what= " + msg.what);
                    YCMessage.MediaInnerCommandInfo command = (YCMessage.MediaInnerCommandInfo) msg.obj;
                    handleMediaInnerCmd(command.command);
                }
                break;
                case 302: {
                    YCMessage.ChatText chatText = (YCMessage.ChatText) msg.obj;
                    MLog.info(TAG, "onChatTextNotify msg:" + chatText.text);
                }
                break;
                default:
                    MLog.info(TAG, "default, msg.what= " + msg.what);
                    break;
            }
        }
    };

    /**
     * Set by onPreviewCreated and read by handleCameraPreviewReady.
     */
    private YCVideoPreview mVideoPreview = null;

    /**
     * Stores the preview, then posts MSG_CAMERA_PREVIEW_CREATED so the container changes run on
     * mMediaHandler's thread rather than the callback's.
     */
    @Override
    public void onPreviewCreated(YCVideoPreview preview) {
        MLog.info(TAG, "callback onPreviewCreated");
        mVideoPreview = preview;
        Message msg = mMediaHandler.obtainMessage();
        msg.what = MediaOperation.MSG_CAMERA_PREVIEW_CREATED;
        mMediaHandler.sendMessage(msg);
        MLog.info(TAG, "callback onPreviewCreated done");
    }

    @Override
    public void onPreviewStartSuccess() {
        MLog.info(TAG, "CameraActivity callback onPreviewStartSuccess");
    }

    @Override
    public void onPreviewStartFailed() {
        MLog.info(TAG, "CameraActivity callback onPreviewStartFailed");
    }

    /**
     * Posts MSG_CAMERA_PREVIEW_STOP to mMediaHandler, which only logs it.
     */
    @Override
    public void onPreviewStopped() {
        MLog.info(TAG, "CameraActivity callback onPreviewStopped");
        Message msg = mMediaHandler.obtainMessage();
        msg.what = MediaOperation.MSG_CAMERA_PREVIEW_STOP;
        mMediaHandler.sendMessage(msg);
    }

    @Override
    public void onOpenCameraFailed(YCCameraStatusListener.FailReason reason, String errMsg) {
        MLog.info(TAG, "onOpenCameraFailed=" + errMsg);
    }

    public void onOpenCameraFailed() {
        MLog.info(TAG, "CameraActivity callback onOpenCameraFailed");
    }

    @Override
    public void onVideoRecordStarted() {
        MLog.info(TAG, "CameraActivity callback onVideoRecordStarted");
    }

    @Override
    public void onVideoRecordStopped() {
        MLog.info(TAG, "CameraActivity callback onVideoRecordStopped");
    }

    /**
     * Created in initData with the video view; receives stream info from media message 102 and is
     * destroyed and nulled in destroy.
     */
    ChannelVideoController mChannelVideoController = null;

    /**
     * 直播模式下媒体相关配置
     */
    private void liveModelMediaConfig() {
        // The keys and values go to YCMedia as one YCSetConfigs request under the app key;
        // initData uses this set when isLowLatencyModel is false.
        Map<Integer, Integer> media_envs = new HashMap<>();
        media_envs.put(0, 0);
        media_envs.put(101, 1);
        media_envs.put(106, 100);
        media_envs.put(201, 2);
        media_envs.put(11, 350);
        media_envs.put(12, 800);
        media_envs.put(14, 700);
        media_envs.put(13, 1200);
        media_envs.put(15, 1);
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppKey, media_envs));
    }

    /**
     * 高清模式下的视频参数
     */
    private void setHighVideoQuality() {
        // Sets the same keys as setLowVideoQuality with equal or larger values, and also sets key
        // 101.
        MLog.info(TAG, "setHighVideoQuality-------");
        Map<Integer, Integer> media_envs = new HashMap<>();

        media_envs.put(102, 720);
        media_envs.put(103, 1280);
        media_envs.put(104, 20);
        media_envs.put(105, 1300);

        media_envs.put(101, 2);
        media_envs.put(201, 2);

        media_envs.put(11, 1100);
        media_envs.put(12, 1600);
        media_envs.put(14, 1300);
        media_envs.put(13, 1800);

        media_envs.put(15, 1);

        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppKey, media_envs));
    }

    /**
     * 清晰模式下的视频参数
     */
    private void setLowVideoQuality() {
        // Uses the keys of setHighVideoQuality except 101, with equal or smaller values.
        MLog.info(TAG, "setHighVideoQuality-------");
        Map<Integer, Integer> media_envs = new HashMap<>();

        media_envs.put(102, 368);
        media_envs.put(103, 640);
        media_envs.put(104, 20);
        media_envs.put(105, 900);

        media_envs.put(201, 2);

        media_envs.put(11, 700);
        media_envs.put(12, 1100);
        media_envs.put(14, 900);
        media_envs.put(13, 1300);

        media_envs.put(15, 1);

        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppKey, media_envs));
    }

    /**
     * 低延迟模式下媒体相关配置
     */
    private void lowLatencyModelMediaConfig() {

        // Differs from liveModelMediaConfig in key 0 (1 instead of 0), key 101 (2 instead of 1)
        // and the extra key 202.
        Map<Integer, Integer> media_envs = new HashMap<>();
        media_envs.put(0, 1);
        media_envs.put(11, 350);
        media_envs.put(12, 800);
        media_envs.put(14, 700);
        media_envs.put(13, 1200);
        media_envs.put(15, 1);
        media_envs.put(101, 2);
        media_envs.put(106, 100);
        media_envs.put(201, 2);
        media_envs.put(202, 100);

        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppKey, media_envs));
    }

    /**
     * When GPUImageFilterTools returns a filter, GPU rendering is switched on, the filter is
     * installed, and whiteness is set to range(90, 1, 10) = 9 × 90 / 100 + 1 = 9.1.
     */
    public void addFilter(Context ctx) {
        BeautyFilter filter = (BeautyFilter) GPUImageFilterTools.createFilterForType(
                ctx, GPUImageFilterTools.FilterType.BEAUTY);
        if (filter != null) {
            YCMedia.getInstance().switchGpuRender(true);
            YCMedia.getInstance().setGPUImageFilter(filter);
            filter.setWhiteness(range(90, 1.0f, 10.0f));
        }
    }

    /**
     * 将百分比映射到 start 与 end 之间的值
     */
    protected float range(final int percentage, final float start, final float end) {
        // Linear map where 0 gives start and 100 gives end; values outside 0..100 extrapolate, so
        // range(150, 1, 10) = 14.5.
        return (end - start) * percentage / 100.0f + start;
    }

}
