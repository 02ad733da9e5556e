/*
 * ChannelSession wraps one media-engine handle, created in the constructor and released in
 * finalize. Nearly every public method builds a MediaInvoke event and sends it through
 * handleInvoke, which passes the handle, event type and payload to HandleInvokeEvent; the boolean
 * wrappers read a return of 1 as success. login records the user, room and network values, and
 * later events such as changeCodeRate reuse the stored app id. A CameraClient is created by
 * startCamera and dropped by stopCamera, and the zoom and torch calls act on it. Engine events
 * reach the registered callback through handleMediaEvent, which posts them to callerThreadHandler.
 */
package com.zalsaza.live;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.CameraClient;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.YCVideoView;
import com.zalsaza.live.video.glvideo.YCGLVideoView;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import yc.co.cyberagent.android.gpuimage.ImageFilter;

public class ChannelSession {
	static {
		// The libraries load in this order. If one throws UnsatisfiedLinkError, the ones after it
		// are skipped, but the class still initializes.
		try {
			System.loadLibrary("audio_engine_gyp");
			System.loadLibrary("mediacodec");
			System.loadLibrary("ZalsaZaLive");
		} catch (UnsatisfiedLinkError e) {
			// not on this device: the engine's stand-in (stubs/com/zalsaza/live/MediaEngine) answers
		}
	}

	/**
	 * This is an inner, non-static class, so each instance needs an enclosing session. All fields
	 * start at 0.
	 */
	public class VideoSPSInfo{
		public int appId = 0;
		public long streamId = 0;
		public int fps = 0;
		public int width = 0;
		public int height = 0;
	}

	private final String TAG = "ChannelSession";

	private Handler callerThreadHandler = null;
	/**
	 * The engine handle is passed as engId on every HandleInvokeEvent call. A value of 0 means
	 * creation failed, and finalize sets it back to 0.
	 */
	private long context = 0;
	/**
	 * Login state. isPrepared() reads it under this object's lock.
	 */
	private boolean isPrepared = false;
	private int mAppid = 0;
	private int mUid = 0;
	private int mSid = 0;
	private int mWanIp = 0;
	private int mWanIsp = 0;
	private int mAreaType = 0;

	CameraClient camera = null;
	private YCCameraStatusListener mCameraStatusListener = null;

	// the native engine's entry points go to its stand-in (stubs/com/zalsaza/live/MediaEngine)
	private void NativeSetVADEnable(boolean bEnable) { }

	/**
	 * The speaker methods go straight to MediaEngine statics. They bypass handleInvoke and the
	 * session handle, so they work with or without a login.
	 */
	private boolean NativeSetSpeakerVolume(int volume) { return MediaEngine.setSpeakerVolume(volume); }

	private int NativeGetSpeakerVolumeRange() { return MediaEngine.getSpeakerVolumeRange(); }

	private int NativeGetSpeakerVolume() { return MediaEngine.getSpeakerVolume(); }

	private boolean NativeGetLoudspeakerStatus() { return MediaEngine.getLoudspeakerStatus(); }

	private boolean NativeSetLoudspeakerStatus(boolean bIsOn) { return MediaEngine.setLoudspeakerStatus(bIsOn); }

    /**
     * The defaults are 320x240 at 10 fps. Only handleSeverVideoEncConfig replaces the preferred
     * values.
     */
    private final int kPreferVideoWidth = 320;
    private final int kPreferVideoHeight = 240;
    private final int kPreferFrameRate = 10;
	private int mPreferFrameRate = kPreferFrameRate;
	private int mPreferVideoWidth = kPreferVideoWidth;
    private int mPreferVideoHeight = kPreferVideoHeight;

	private AudioRecPermissionDet audioRecPermissionDet = null;
	/**
	 * handleInvoke is the only caller shown. It passes this session along with the handle, event
	 * type and payload.
	 */
	private long HandleInvokeEvent(long engId, int evt, byte[] buffer) { return MediaEngine.handleInvokeEvent(this, engId, evt, buffer); }

	public ChannelSession(Handler callerThreadHandler) {
		this.callerThreadHandler = callerThreadHandler;
		// context is still 0 when this line runs, so the create event itself is sent with handle
		// 0. Its result becomes the handle.
		this.context = handleInvoke(MediaInvoke.createInfo());
		if(context == 0) {
            YCLog.error(this, "channelsession create failed");
        }
	}

	@Override
	public void finalize() throws Throwable {
        YCLog.info(this, "channelsession release");
        // The release event goes out with the current handle before it is cleared.
        this.handleInvoke(MediaInvoke.releaseInfo());
        this.context = 0;
		super.finalize();
	}

	public boolean login(int appid, int sid, int uid, int wanIp, int wanIsp, int areaType, byte[] auth) {
        YCLog.info(this, "[call] session login appid=%d sid =%d, uid=%d, wanIp=%d, wanIsp=%d, areaType=%d start", appid, sid, uid, wanIp, wanIsp, areaType);

        // Calling again with the same uid and sid returns true without any engine call, and the
        // other arguments are ignored. A different uid or sid logs out first, which clears mUid
        // and mSid.
        if (isPrepared()) {
            if(uid == mUid && sid == mSid) {
                YCLog.info(this, "[call] Channel session has logined uid =%d,sid=%d", uid, sid);
                return true;
            }
            YCLog.info(this, "[call] Channel session has logined but uinfo changed uid =%d %d,topSid=%d %d", uid, mUid, sid, mSid);
            logout();
        }
        //全局环境信息设置
        synchronized (this) {
            // The flag is set before the login event, so isPrepared() reports true while that
            // event is in flight. The next lines overwrite it.
            isPrepared = true;
        }
        mAppid = appid;
        mUid = uid;
        mSid = sid;
        mWanIp = wanIp;
        mWanIsp = wanIsp;
        mAreaType = areaType;

        long result = handleInvoke(MediaInvoke.loginInfo(mAppid, mUid, mSid, mWanIp, mWanIsp, mAreaType, auth));
        YCLog.info(this, "channelsession appid=%d sid =%d, uid=%d, wanIp=%d, wanIsp=%d, areaType=%d, result=%d", appid, sid, uid, wanIp, wanIsp, areaType,result);
        // A failed login leaves the flag false, but the new ids stay stored.
        isPrepared = (result == 1);
        return isPrepared;
	}

    public void setGPUImageFilter(final ImageFilter filter) {
        if (camera != null) {
            // If there is no camera at call time, the filter is dropped rather than queued. The
            // runnable checks camera again because stopCamera may clear it before the post runs.
            callerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (camera != null) {
                        camera.setGPUImageFilter(filter);
                    }
                }
            });
        }
    }

	public void switchGpuRender(boolean bStartEngineRender){
    }

	public boolean isPrepared() {
		boolean isPreparedCopy;
		synchronized (this) {
			isPreparedCopy = isPrepared;
		}
		return isPreparedCopy;
	}

	public boolean logout() {

		boolean result = true;
		// Logging out when not logged in counts as success, since there is nothing to undo.
		if (!isPrepared()) {
            YCLog.error(this, "channelsession Unprepare failed, channel session is not prepared");
			return result;
		}

		synchronized (this) {
			isPrepared = false;
		}
        YCLog.info(this, "channelsession Unprepare.");

		// Local state is cleared before the unprepare event. Even if that event fails, the session
		// stays logged out locally, and the next login is not short-circuited.
		mUid = 0;
		mSid = 0;
		long ret = this.handleInvoke(MediaInvoke.unPrepareInfo());
		if (ret != 1) {
			result = false;
		}
		return result;
	}

	public boolean switchChannelVoice(boolean openVoice) {
		long ret = this.handleInvoke(MediaInvoke.switchChannelVoiceInfo(openVoice));
		return ret == 1;
	}

	public boolean isChannelVoiceEnabled() {
		long ret = this.handleInvoke(MediaInvoke.isChannelVoiceEnabledInfo());
		return ret == 1;
	}

	public boolean openMicphone() {
		long ret = this.handleInvoke(MediaInvoke.openMicInfo());
		return ret == 1;
	}

	public boolean closeMicphone() {
		long ret = this.handleInvoke(MediaInvoke.closeMicphoneInfo());
		return ret == 1;
	}

	public boolean ConnectMic(int mixMusic)
	{
		long ret = this.handleInvoke(MediaInvoke.ConnectMic());
		return ret == 1;
	}

	/**
	 * A non-zero offset is applied by passing on a copy of the length bytes starting at offset.
	 * Channel and length are passed in that order.
	 */
	public long PushOuterAudioData(byte[] pcmdata, int offset, int length, int sampleRate, int channel){
		// With offset 0 the caller's array is passed as is. Otherwise bytes offset to
		// offset+length-1 are copied; for example, offset 4 and length 8 copies bytes 4 through
		// 11. If the range runs past the array end, copyOfRange pads the copy with zeros. The
		// engine's raw result is returned, not a boolean.
		byte[] data = offset == 0 ? pcmdata : Arrays.copyOfRange(pcmdata, offset, offset + length);
		long ret = this.handleInvoke(MediaInvoke.PushOuterAudioData(data, channel, length, sampleRate));
		return ret;
	}
	public boolean DisConnectMic()
	{
		long ret = this.handleInvoke(MediaInvoke.DisConnectMic());
		return ret == 1;
	}

	public boolean isMicphoneOpened() {
		long ret = this.handleInvoke(MediaInvoke.isMicphoneOpenedInfo());
		return (ret == 1);
	}

	public boolean setSpeakerVolume(int volume) {
		return NativeSetSpeakerVolume(volume);
	}

	public int getSpeakerVolumeRange() {
		return NativeGetSpeakerVolumeRange();
	}

	public boolean setLoudspeakerStatus(boolean bIsOn) {
		return NativeSetLoudspeakerStatus(bIsOn);
	}

	/**
	 * The engine results of this method and the next two are discarded.
	 */
	public void signal2Media(final int signal,byte[] msg){
        handleInvoke(MediaInvoke.signal2MediaInfo(signal,msg));
    }

    public void signalBroadcast(final byte[] msg){
        handleInvoke(MediaInvoke.signalBroadcast(msg));
    }

	public void onMedia2SignalPingRes(int code, long timestamp, long supperTime,long addrs,long gslb_addrs)
	{
		handleInvoke(MediaInvoke.media2SignalPingRes(code,timestamp,supperTime,addrs,gslb_addrs));
	}

	public boolean getLoudspeakerStatus() {
		return NativeGetLoudspeakerStatus();
	}

	public int getSpeakerVolume() {
		return NativeGetSpeakerVolume();
	}

    public void onProtoLinkConnected(final int linkKey)
    {
		handleInvoke(MediaInvoke.onProtoLinkConnectedInfo(linkKey));
    }

	public boolean addVideoView(YCVideoView containerview) {
		// containerview must not be null here. removeVideoView accepts null and returns false.
		long ret = this.handleInvoke(MediaInvoke.addVideoViewInfo(containerview.getViewContext()));
		return ret == 1;
	}
	public boolean removeVideoView(YCVideoView containerview) {
		long ret = 0;
		if (containerview != null) {
			ret = this.handleInvoke(MediaInvoke.removeVideoViewInfo(containerview.getViewContext()));
		}
		return ret == 1;
	}

	public boolean addSpVideoView(YCSpVideoView spView) {
		// A GLView is registered through its render frame buffer, and an SFView as a plain view.
		// Any other type returns true without an engine call. The casts assume each type matches
		// its view class.
		if (YCSpVideoView.ViewType.GLView == spView.getViewType()) {
			return addRenderFrameBuffer(((YCGLVideoView) spView).getRenderFrameBuffer());
		} else if (YCSpVideoView.ViewType.SFView == spView.getViewType()) {
			return addVideoView((YCVideoView)spView);
		}
		return true;
	}

	public boolean removeSpVideoView(YCSpVideoView spView) {
		if (YCSpVideoView.ViewType.GLView == spView.getViewType()) {
			return removeRenderFrameBuffer(((YCGLVideoView) spView).getRenderFrameBuffer());
		} else if (YCSpVideoView.ViewType.SFView == spView.getViewType()) {
			return removeVideoView((YCVideoView)spView);
		}
		return true;
	}

	public boolean addRenderFrameBuffer(RenderFrameBuffer frameBuffer) {
		long ret = 0;
		// frameBuffer must not be null. removeRenderFrameBuffer accepts null and returns false.
		ret = this.handleInvoke(MediaInvoke.addRenderFrameBufferInfo(frameBuffer.getContext()));
		return ret == 1;
	}

	public boolean removeRenderFrameBuffer(RenderFrameBuffer frameBuffer) {
		long ret = 0;
		if (frameBuffer != null) {
			ret = this.handleInvoke(MediaInvoke.removeRenderFrameBufferInfo(frameBuffer.getContext()));
		}
		return 1 == ret;
	}

	public void onNetworkStateChange(final int state) {
		this.handleInvoke(MediaInvoke.onNetworkStateChangeInfo(state));
	}

	public boolean startSubcribeVideo(long media_stream_id, long media_uid) {
		long ret = this.handleInvoke(MediaInvoke.openVideoStreamInfo(media_stream_id, media_uid));
		return ret == 1;
	}

	public boolean stopSubcribeVideo(long media_stream_id, long media_uid) {
		long ret = this.handleInvoke(MediaInvoke.closeVideoStreamInfo(media_stream_id, media_uid));
		return ret == 1;
	}

	public void changeCodeRate(int type) {
		// Sends the app id stored at login, which is 0 before any login.
		this.handleInvoke(MediaInvoke.changeCodeRateInfo(type, mAppid));
	}

	public boolean startServerRecord(int kind,String url, Set<Integer> linkKeys)
    {
        int idx = 0;
        int[] keys = null;

        // The set is copied in its iteration order; for example, a set of two keys yields an
        // int[2]. A null or empty set sends null keys.
        if(linkKeys != null && !linkKeys.isEmpty())
        {
            keys = new int[linkKeys.size()];
            Iterator<Integer> iter = linkKeys.iterator();
            while (iter.hasNext()){
                keys[idx++] = iter.next();
            }
        }
        // url must not be null. getBytes uses the platform default charset.
        long ret = this.handleInvoke(MediaInvoke.startVideoRecordInfo(mAppid, url.getBytes(), kind, keys));
        return ret == 1;
    }

	public boolean stopServerRecord()
	{
		long ret = this.handleInvoke(MediaInvoke.stopVideoRecordInfo(mAppid));
        return ret == 1;
	}

	public boolean setVideoWaterMark(byte[] imgData, int width, int height){
		long ret = this.handleInvoke(MediaInvoke.setVideoWaterMarkInfo(imgData, width, height, 0, 0, 3));
		return ret==1;
	}

    public void setCameraStatusListener(YCCameraStatusListener listener) {
        mCameraStatusListener = listener;
    }

	public boolean startCamera(Context context, int position) {
		// Any earlier camera is released before a new one is made. Only a listener set before this
		// call is attached, because setCameraStatusListener does not reach a camera that already
		// exists.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		camera = new CameraClient(context, callerThreadHandler);
		if (mCameraStatusListener != null) {
			camera.setStatusListener(mCameraStatusListener);
		}
		long ret = this.handleInvoke(MediaInvoke.videoLiveOpenInfo(0, 0, position));
		return ret == 1;
	}

	public boolean stopCamera() {
		// The close event is sent first. The camera is then detached from its listener and
		// released even when the engine does not return 1.
		long ret = this.handleInvoke(MediaInvoke.videoLiveCloseInfo());
		if (camera != null) {
            camera.setStatusListener(null);
			camera.release();
			camera = null;
		}
		return ret == 1;
	}

	public int getZoom() {
		// This and the three camera methods below return 0 or false, or do nothing, when no camera
		// is open.
		return camera != null ? camera.getZoom() : 0;
	}

	public int getMaxZoom() {
		return camera != null ? camera.getMaxZoom() : 0;
	}

	public boolean isZoomSupported() {
		return camera != null ? camera.isZoomSupported() : false;
	}

	public void setZoom(int value) {
		if (camera != null) {
			camera.setZoom(value);
		}
	}

    public boolean startPublishVideo() {
        // Voice-activity detection is set to false before publishing starts, and stopPublishVideo
        // sets it to true before publishing stops.
        NativeSetVADEnable(false);
		long ret = this.handleInvoke(MediaInvoke.videoLiveStartInfo(mAppid));
		return ret == 1;
	}

	public boolean stopPublishVideo() {
		NativeSetVADEnable(true);
		long ret = this.handleInvoke(MediaInvoke.videoLiveStopInfo(mAppid));
		return ret == 1;
	}

	public boolean updateToken(byte[] token) {
		long ret = this.handleInvoke(MediaInvoke.updateTokenInfo(token));
		return ret == 1;
	}

	public boolean setConfigs(int mediaconfiglevebel, Map<Integer, Integer> videoEncodeConfig) {
		long ret = this.handleInvoke(MediaInvoke.setConfigsInfo(mediaconfiglevebel, videoEncodeConfig));
		return ret == 1;
	}

	public boolean sendChatText(String text, int chatType, int chatId) {
		long ret = 0;
		try {
			// UTF-16LE uses two bytes per character, so "hi" becomes 4 bytes. If encoding fails,
			// ret stays 0 and the method returns false.
			ret = this.handleInvoke(MediaInvoke.sendChatTextInfo(chatType, chatId, text.getBytes("utf-16LE")));
		} catch (UnsupportedEncodingException e) {
            YCLog.error(this, e);
		}
		return ret == 1;
	}

    AtomicBoolean mSwitchingCamera = new AtomicBoolean(false);
	public boolean switchCamera(int newPosition) {
        // While a switch event is in flight, further calls return false at once. Position 1 sends
        // true, and any other position sends false.
        if (mSwitchingCamera.get()) {
            return false;
        }
        mSwitchingCamera.set(true);
		long ret = handleInvoke(MediaInvoke.switchCameraInfo(newPosition == 1));
        mSwitchingCamera.set(false);
		return ret == 1;
	}

	public void setCommonConfig(int type, int value) {
		this.handleInvoke(MediaInvoke.setCommonConfigInfo(type, value));
	}

	public int getCommonConfig(int type) {
		// -1 is passed as the second argument. The long result is narrowed to int, which keeps its
		// low 32 bits, and the three getters below do the same.
		return (int)this.handleInvoke(MediaInvoke.getCommonConfigInfo(type, -1));
	}

    public int getActuallyBitrate() {
		return (int)this.handleInvoke(MediaInvoke.getActuallyBitrateInfo());
	}

    public int getActuallyFps() {
        return (int)this.handleInvoke(MediaInvoke.getActuallyFps());
    }

    public int setBitrate(int bitrate) {
		return (int)this.handleInvoke(MediaInvoke.pushBitrate(bitrate));
    }


    public int setExtraMetaData(Map<Byte, Integer> extraMetaData){
		return (int)this.handleInvoke(MediaInvoke.SetExtraMetaData(extraMetaData));
	}

	private static long nGetTickCount() { return MediaEngine.tickCount(); }

	/**
	 * This is static, so it needs neither a session nor a login.
	 */
	public static long getTickCountLong() {
		return nGetTickCount();
	}

    public void onViewPlayEventNotify(long streamType, long firTime, int cacheRet) {
        YCLog.info(this, "[call] channelSession onViewPlayEventNotify userGroupId:%d streamId:%d eventType:%d", streamType, firTime, cacheRet);
        this.handleInvoke(MediaInvoke.viewPlayEvent(streamType, firTime, cacheRet));
    }

    public boolean setCameraTorchMode(int torchMode) {
		// Only 1 turns the torch on. Every other value, including 0, turns it off. Returns false
		// when no camera is open.
		boolean bEnable = (torchMode == kCameraTorchModeTorchOn);
		return camera != null ? camera.setTorch(bEnable) : false;
	}

	public boolean getCameraTorchMode() {
		return camera == null ? false : camera.getTorch();
	}
	public boolean isCameraStarted() {
		return camera == null ? false : camera.isCameraStarted();
	}
	// device state the engine takes into account (a call or an unplugged headset mutes the channel)
	static volatile boolean sPhoneCall, sHeadsetPlugOut;

	/**
	 * These static fields are shared by every session. Being volatile, a write from one thread is
	 * visible to reads on other threads.
	 */
	public static void setPhoneCallStatus(boolean inCall) {
		sPhoneCall = inCall;
	}

	public static void setHeadsetPlugOut(boolean plugOut) {
		sHeadsetPlugOut = plugOut;
	}

	public void onFastMobileNetworkConnected() {
		// Reports the fixed state 1 through onNetworkStateChange.
		onNetworkStateChange(1);
	}

	public void onProtoLinkStateChange(int state) {
		onNetworkStateChange(state);
	}

	public SessionState getUpMic() {
		// Maps the single microphone query onto the two session states.
		return isMicphoneOpened() ? SessionState.mic_already : SessionState.mic_none;
	}

	public boolean pauseCamera() {
		// This releases the camera entirely, so resuming needs another startCamera.
		return stopCamera();
	}

	public static final int kCameraTorchModeTorchOff = 0;
	public static final int kCameraTorchModeTorchOn = 1;

	AudioManager audiomanager;

    /**
     * Read on the caller thread when a posted media event runs.
     */
    IChannelSessionCallback mCallback = null;

    public void setChannelSessionCallback(IChannelSessionCallback mRijCallback){
        mCallback = mRijCallback;
    }

	public void handleMediaEvent(final int evtType, final byte[] evtData) {
        // The callback is read when the runnable runs, not when the event is posted, so a callback
        // set in between still receives the event. If it is null, the event is logged and dropped.
        // evtData is handed over by reference.
        callerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onMediaEvent(evtType, evtData);
                }
                else{
                    YCLog.info(this, "[callBack] bug in handleMediaEvent mChannelSessionCallback == null");
                }
            }
        });
    }

    public void handleSeverVideoEncConfig(final int preferVideoWidth, final int preferVideoHeight, final int preferFrameRate) {
	    YCLog.info(this, "[callBack] handleSeverVideoEncConfig width:%d height:%d frameRate:%d",
                preferVideoWidth, preferVideoHeight, preferFrameRate);
        // The frame rate is taken as given, even 0. Width and height change only when both are
        // nonzero; for example, (640, 0, 15) sets 15 fps and keeps the previous size.
        mPreferFrameRate = preferFrameRate;
        if(preferVideoWidth != 0 && preferVideoHeight != 0 ){
            mPreferVideoWidth = preferVideoWidth;
            mPreferVideoHeight = preferVideoHeight;
        }
    }

	public boolean detectMicPermission(Context context) {
		// The detector is created on first use and reused. Both checks must pass, and the second
		// is skipped when the first fails.
		if (audioRecPermissionDet == null) {
			audioRecPermissionDet = new AudioRecPermissionDet();
		}
		boolean ret = audioRecPermissionDet.IsRecordPermitCase0(context)
				&& audioRecPermissionDet.IsRecordPermitCase1();
		YCLog.info(this, "[call] channelSession detectMicPermission ret: %d", ret);
		return ret;
	}

	public long handleInvoke(MediaInvoke.MediaInvokeEvent event) {
		long ret = 0;
		// A null event returns 0 with no engine call. An UnsatisfiedLinkError is logged and also
		// yields 0, which the boolean wrappers read as failure.
		if (event != null) {
			try {
				ret = HandleInvokeEvent(context, event.evtType, event.data);
			} catch (UnsatisfiedLinkError e) {
                YCLog.info(this, "[call] handleInvoke crash evtType:%d", event.evtType);
			}
		}
		return ret;
	}

}
