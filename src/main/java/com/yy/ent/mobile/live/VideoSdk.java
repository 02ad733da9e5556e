/*
 * Drives the media engine singleton for a live room. The static init runs once with the
 * application. After that, initData stores the views, ids and callback listener, onCreate
 * registers MediaHandler, and onResume creates the video controller. loginSuccess sends the media
 * login with the token bytes that parseToken decoded. MediaHandler writes the link flags back into
 * this object: openMic and closeMic depend on the audio flag, and network quality is reported
 * through signalCbListener. The quality presets add to a shared base config map. onDestroy
 * releases both layouts, stops the mic, camera and publishing, destroys the controller and logs
 * out.
 */
package com.yy.ent.mobile.live;

import android.app.Application;
import android.os.Handler;
import android.util.Base64;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalvinor.outlet.IProtoMgr;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class VideoSdk {


    private static final String TAG = "VideoSdk";
    private static final int mAppKey = 1487243273;

    private VideoViewLayout mViewLay;
    private VideoViewLayout mViewLay2;
    private DoubleLayout dlo;
    private boolean mSwitchEnable;

    private boolean mIsOpenMic = false;
    private boolean mIsCameraStarted = false;
    private boolean mIsAudioMute = false;
    /**
     * Package-private so that MediaHandler can set these fields from link notifications. Both
     * start false until a state-1 notification arrives.
     */
    boolean mAudioLinkConnected = false;
    boolean mVideoLinkConnected = false;
    /**
     * Set only by parseToken. loginMedia sends it as is, so parseToken must run before
     * loginSuccess, or the login carries null.
     */
    private byte[] httpToken;
    private int mUid = 0;
    private int mSid = 0;
    private int mWanIp = 0;
    private int mWanIsp = 0;
    private int mAreaType = 0;

    private ChannelVideoControllerMe mChannelVideoController = null;

	/**
	 * Null until initData. The network callbacks check for null, but openMic and closeMic call it
	 * without a check.
	 */
	SignalCbListener signalCbListener;

    public static void init(Application application, String logPath){
        MLog.info(TAG,"init logPath=" + logPath);
        YCMedia.getInstance().init(application, IProtoMgr.instance(), logPath);
    }

    public static interface Operation {
        int MSG_GET_TOKEN_FAILED = 3;
        int MSG_SEND_SINGAL_FAILED = 4;
    }

    /**
     * Created with the object. Android's Handler binds to the Looper of the constructing thread,
     * so VideoSdk must be built on a thread with a Looper, and messages are handled there.
     */
    Handler mMediaHandler = new MediaHandler(this);

    /**
     * Stores only references. The controller is built later in onResume from these layouts, so
     * this call must come first.
     */
    public void initData(VideoViewLayout viewLayout,VideoViewLayout viewLayout2,DoubleLayout dlo,int uid,int sid,SignalCbListener cbListener) {

        mViewLay = viewLayout;
        mViewLay2 = viewLayout2;
        this.dlo = dlo;//双主播布局界面

        mUid = uid;
        mSid = sid;
		this.signalCbListener = cbListener;

    }

    public void refreshUid(int uid){
        mUid = uid;
    }

    public void onCreate() {

        YCMedia.getInstance().addMsgHandler(mMediaHandler);
        YCMedia.getInstance().switchGpuRender(true);
        YCMedia.getInstance().init(Cherry.getAppContext(),null,"");

    }

    public void onResume() {
        // The controller is created once. onPause keeps it, so later resumes reuse it. onDestroy
        // clears it, so the next onResume builds a new one.
        if (mChannelVideoController == null) {
            mChannelVideoController = new ChannelVideoControllerMe(mViewLay, mViewLay2,dlo);
        }
    }

    public void onPause(){
        MLog.info(TAG,"onPause");
        if(mChannelVideoController != null){
            mChannelVideoController.onPauseSubscribeVideo();
        }

    }

    /**
     * Assumes initData supplied both layouts, because they are dereferenced without null checks.
     * The views are released before the engine is told to stop.
     */
    public void onDestroy() {

    	//=======首先清空vw==========
        YCSpVideoView vcsp = mViewLay.getExistingView();
        if (vcsp != null) {
            vcsp.release();
        }
        mViewLay.removeAllViews();

        YCSpVideoView vcsp2 = mViewLay2.getExistingView();
        if (vcsp2 != null) {
            vcsp2.release();
        }
        mViewLay2.removeAllViews();

        //=======主播退出登录===
        YCMedia.getInstance().removeMsgHandler(mMediaHandler);
        YCMedia.getInstance().setCameraStatusListener(null);
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));//关闭静音
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());

        //主播和用户都释放==C=
        if(mChannelVideoController!=null) {
            mChannelVideoController.destroy();
            mChannelVideoController = null;
        }

        //退出登录==========
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
    }

    /**
     * Decodes the URL-safe Base64 token into httpToken and returns its bytes as hex followed by
     * spaces. For example, bytes 0x0a and 0xff give "0a ff ". Java's %02x formats a negative byte
     * as its unsigned value. Invalid Base64 throws IllegalArgumentException.
     */
    public String parseToken(String token) {

        String temp = "";
        httpToken =  Base64.decode(token, Base64.URL_SAFE);
        for(int i=0; i<httpToken.length; i++){
            temp = String.format("%s%02x ", temp, httpToken[i]);
		}

		return temp;
	}

	public void openMic() {

        // Without a connected audio link, no engine request is made and the listener's error
        // callback runs instead.
        if(mAudioLinkConnected) {
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
        }else{
            signalCbListener.openAudioMuteError();
        }
	}

	public void closeMic() {
        if(mAudioLinkConnected) {
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
        }else{
            signalCbListener.openAudioMuteError();
        }
	}

    /**
     * 设置音响状态
     */
    public void setLoudspeakerStatus(boolean status){
        YCMedia.getInstance().setLoudspeakerStatus(status);
    }


    /**
     * 设置静音
     * @param mute
     */
    public void muteAudio(boolean mute) {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(mute));
        // The mute choice is remembered so that handleAudioSpeaker does not undo a user's mute.
        mIsAudioMute = mute;
    }

    /**
     * 处理sdk的内部命令：1 停止摄像头，2 关闭麦克风
     *
     * @param command
     */
    final void handleMediaInnerCmd(int command) {
        // Command 1 stops the camera only if the camera is flagged as started, and then clears the
        // flag. Command 2 only clears mIsOpenMic and sends no request to the engine.
        if (command == 1) {
            if (mIsCameraStarted) {
                MLog.info(TAG, "stop camera by command");
                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
                mIsCameraStarted = false;
            }
        } else if (command == 2) {
            if(mIsOpenMic) {
                MLog.info(TAG,"close mic by inner command.");
                mIsOpenMic = false;
            }
        }
    }

    final void onUplinkFlowInfo(YCMessage. AppUplinkFlowInfo linkInfo){
        if(linkInfo != null){
            MLog.info(TAG,"on up link flow info: %d, uid: %d, appId: %d, publishRate: %d",
                    linkInfo.flow, linkInfo.uid, linkInfo.appid, linkInfo.nPublishRate);

            // A publish rate of 79 reports bad network and 80 reports good network. One of the two
            // runs on every notification, not only when the state changes.
            if(linkInfo.nPublishRate < 80) {//网络极差

                if(signalCbListener!=null){
                    signalCbListener.onBadNetWork();
				}
			}else{
				//通知一下网络又好了
				if(signalCbListener!=null){
					signalCbListener.onGoodNetWork();
				}
			}
        }
    }

    final void onAudienceNetworkStatus(YCMessage.VideoDownlinkPlrInfo msg) {

        if (msg != null) {
            MLog.info(TAG,"onAudienceNetworkStatus on video down link loss rate=" + msg.plr);
            // A loss rate of 0.15 reports bad network and 0.14 reports nothing. This path never
            // reports good network.
            if (msg.plr >= 0.15) {
                if(signalCbListener!=null) {
					signalCbListener.onBadNetWork();
				}
            }
        }
    }

    /**
     * Stores the WAN details, then logs in using the mSid and mUid from initData or refreshUid.
     */
    public void loginSuccess(int sip,int sisp,int sareaType) {
        mWanIp = sip;
        mWanIsp = sisp;
        mAreaType = sareaType;

        loginMedia();

    }

    private void loginMedia() {


        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(mAppKey, mSid, mUid, mWanIp, mWanIsp, mAreaType, httpToken));
    }

    /**
     * 静音状态回调，状态为1且未静音时取消静音
     *
     * @param state
     */
    final void handleAudioSpeaker(int state) {
        // Only state 1 matters, and it triggers an unmute request only if the user has not muted.
        // Other states do nothing.
        if (state == 1) {
            if(!mIsAudioMute) {
                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
            }
        }
    }


    //视频的一些配置==================
    public void setHighVideoQuality(){


        // The preset values are added on top of commonConfigs. None of the preset's keys appear in
        // the base, so nothing in the base is overwritten.
        Map<Integer, Integer> configs = commonConfigs();
        configs.put(102, 720);
        configs.put(103, 1280);
        configs.put(104, 20);
        configs.put(105, 1300);

        configs.put(11, 1100);
        configs.put(12, 1600);
        configs.put(14, 1300);
        configs.put(13, 1800);

        configs.put(15, 1);

        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppKey, configs));
    }

    public void setLowVideoQuality() {
        MLog.info(TAG,"setHighVideoQuality-------");
        Map<Integer, Integer> configs = commonConfigs();
        configs.put(102, 368);
        configs.put(103, 640);
        configs.put(104, 20);
        configs.put(105, 900);

        configs.put(11, 700);
        configs.put(12, 1100);
        configs.put(14, 900);
        configs.put(13, 1300);

        configs.put(15, 1);

        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppKey, configs));
    }

    /**
     * 设置用户端视频画质
     */
    public void setAudienceVideoQuality() {

        MLog.info(TAG,"set low video quality");

        // Uses the same keys as the two anchor presets, with smaller values.
        Map<Integer, Integer> configs = commonConfigs();
        configs.put(102, 192);
        configs.put(103, 320);
        configs.put(104, 15);
        configs.put(105, 200);

        configs.put(11, 80);
        configs.put(12, 150);
        configs.put(14, 100);
        configs.put(13, 150);
        configs.put(15, 1);

        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mAppKey, configs));
    }

    //各画质共用的配置项
    private Map<Integer, Integer> commonConfigs() {
        // A new map is built on each call, so the presets never share or leak entries into each
        // other.
        Map<Integer, Integer> configs = new HashMap<>();
        configs.put(0, 0);
        configs.put(201, 5);
        configs.put(202, 2000);

        configs.put(101, 4);
        configs.put(106, 2000);
        configs.put(121, 0);

        configs.put(111, 1);
        return configs;
    }



}
