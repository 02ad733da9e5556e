/*
 * Serves as the singleton front end of an Android media session: init stores the context and proto
 * manager, starts a HandlerThread, queues creation of a MediaInterface on it, and registers
 * connectivity and signal watchers. Requests come through requestMethod. Asynchronous ones are
 * posted to the work thread, where LOGIN creates the ChannelSession and later ones are dispatched
 * to it; synchronous view and camera calls run on the caller's thread. Most getters and setters
 * forward to the current session and return a neutral value when there is none. Results reach the
 * app as Messages sent to each Handler added with addMsgHandler, while phone-call and headset
 * broadcasts set static ChannelSession flags.
 */
package com.zalsaza.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalsaza.live.file.FilePlayer;
import com.zalsaza.live.file.FileRecorder;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;
import com.zalvinor.base.YYHandler;
import com.zalvinor.outlet.IProtoMgr;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Exchanger;

import yc.co.cyberagent.android.gpuimage.ImageFilter;

public class YCMedia {

    private final String TAG = "YCMedia";
    /**
     * Also serves as the initialized marker: init refuses to run a second time once this is
     * non-null, and unInit never clears it, so init succeeds only once per instance.
     */
    Context mAppContext = null;

    private IProtoMgr mProtoMgr = null;

    private HandlerThread mWorkThread = null;
    /**
     * Handler on the work thread's looper; every posted task runs on that one thread in FIFO
     * order, which is what serializes access to mChannelSession and mMediaInterface.
     */
    Handler mThreadHandler = null;
    MediaInterface mMediaInterface;
    private YYHandler mSignalHandler = null;
    /**
     * Created in init, so before init the sendMessage overloads find it null and drop the message,
     * and addMsgHandler or removeMsgHandler would throw on it.
     */
    private ArrayList<Handler> mMsgHandlers = null;
    /**
     * Created on the work thread by the first LOGIN request and cleared by close(); public
     * accessors read it from other threads and treat null as "no session".
     */
    ChannelSession mChannelSession = null;
    IChannelSessionCallback mChannelSessionCallback = null;
    YCCameraStatusListener mCameraStatusListener = null;
    private BroadcastReceiver mNetReceiver = null;

    /**
     * Lazily created by getInstance with a double-checked lock on the class object.
     */
    private static YCMedia sInstall = null;
    /**
     * Guards unInit so that the receivers and watcher registered in init are only unregistered
     * once.
     */
    boolean mIsInited = false;

    /**
     * Records the last mic request from the app (true after openMic, false after closeMic),
     * whatever the session reported.
     */
    boolean mIsUserOpenmic = false;

    int mUid = 0;

    private BroadcastReceiver mHeadsetPlugReceiver = null;
    /**
     * Mirrors the phone call state into ChannelSession and the Android audio mode; it is only
     * registered between login and logout through listenTelState.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    YCLog.info(this, "TelephoneStateListener TelephonyManager.CALL_STATES_IDLE");
                    ChannelSession.setPhoneCallStatus(false);
                    setAudioMode(true);
                    break;

                // OFFHOOK has no break, so it falls into the RINGING case: both log lines run and
                // the call is treated as active, with the audio mode switched to in-call.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    YCLog.info(this, "TelephoneStateListener TelephonyManager.CALL_STATES_OFF_HOOK");
                case TelephonyManager.CALL_STATE_RINGING:
                    YCLog.info(this, "TelephoneStateListener TelephonyManager.CALL_STATES_RINGING");
                    ChannelSession.setPhoneCallStatus(true);
                    setAudioMode(false);
                    break;
            }
        }
    };

    /**
     * When true, synchronous requestMethod calls log their start, result and elapsed milliseconds.
     */
    boolean isMatchPerformance = false;

    private final Object waitOnMe = new Object();

    public static String getSdkVersion() {
        return Integer.toString(MediaInterface.getSdkVersion());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static YCMedia getInstance() {
        if (sInstall == null) {
            synchronized (YCMedia.class) {
                if (sInstall == null) {
                    sInstall = new YCMedia();
                }
            }
        }
        return sInstall;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public IProtoMgr getProtoMgr() {
        return mProtoMgr;
    }

    public YCMedia() {
    }

    /**
     * Runs on the work thread's looper, so login responses from the proto manager are handled on
     * the same thread as session tasks; init registers it with addHandlerWatcher.
     */
    private void initSignalHandler() {
        mSignalHandler = new YYHandler(mWorkThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constant.ProtoInd.kEvtLoginRes: {
                        // The login response arrives as a ByteBuffer, and its whole backing array
                        // is handed to onLoginRes for unmarshalling.
                        onLoginRes(((ByteBuffer) msg.obj).array());
                        break;
                    }
                }
            }
        };
    }

    /**
     * Sorts the current mobile radio type into fast and slow: EVDO, HSPA variants, UMTS, eHRPD and
     * LTE count as fast, while 1xRTT, CDMA, EDGE, GPRS, iDEN, unknown and any type not listed
     * count as slow.
     */
    static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    /**
     * Only the argument checks and the storing of context and proto manager are under the class
     * lock; once mAppContext is set, a later call returns false with "sdk initialled" even if the
     * rest of this method has not finished.
     */
    public boolean init(Context context, IProtoMgr protoMgr, String logPath) {
        synchronized (YCMedia.class) {
            if (context == null) {
                YCLog.info(TAG, "context is null.");
                return false;
            }
            if (protoMgr == null) {
                YCLog.info(TAG, "protoMgr is null.");
                return false;
            }
            if (mAppContext != null) {
                YCLog.info(TAG, "sdk initialled.");
                return false;
            }
            mAppContext = context;
            mProtoMgr = protoMgr;
        }
        // A null logPath falls back to external storage plus "/ycmedia/" plus the package name, so
        // an app with package com.example logs under <external storage>/ycmedia/com.example.
        String path = logPath;
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path != null) {
                path += "/ycmedia";
                path += "/";
                path += context.getPackageName();
            }
        }
        YCLog.setFilePath(path);
        YCLog.setDebug(false);
        YCLog.info(TAG, "Brand:" + Build.BRAND + ", model:" + Build.MODEL + ", Sdk Version:" + Build.VERSION.SDK_INT + ", system Version:" + Build.VERSION.RELEASE + ", media sdk version:" + getSdkVersion());

        long curr_tm = System.currentTimeMillis();
        mMsgHandlers = new ArrayList<Handler>();
        // The handler list and callback must exist before the work thread starts, since queued
        // tasks and the LOGIN path use them.
        mChannelSessionCallback = new ChannelSessionCallbackImp();
        // The work thread must start before startMediaInterface, because that method posts to
        // mThreadHandler; being the first task queued, the MediaInterface is built before any
        // request task runs.
        initWorkThread();
        startMediaInterface(path);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Runs on each connectivity change; nothing is queued unless a session exists and
                // the current mobile radio counts as fast.
                if (mChannelSession == null || !isFastMobileNetwork(context))
                    return;
                submitTask(new Runnable() {
                    @Override
                    public void run() {
                        mChannelSession.onFastMobileNetworkConnected();
                    }
                });
            }
        };
        mAppContext.registerReceiver(mNetReceiver, intentFilter);
        // From here on, login responses reach mSignalHandler on the work thread.
        mProtoMgr.addHandlerWatcher(mSignalHandler);
        mIsInited = true;
        YCLog.info("TAG", "sdk init done,%d", System.currentTimeMillis() - curr_tm);
        return true;
    }

    /**
     * Undoes init in reverse: the signal watcher and the network and headset receivers are
     * removed, then the session is dropped on the work thread; the work thread itself keeps
     * running.
     */
    public void unInit() {
        if (mIsInited) {
            mProtoMgr.removeHandlerWatcher(mSignalHandler);
            mAppContext.unregisterReceiver(mNetReceiver);
            unRegisterHeadsetPlugReceiver();
            // close() only posts the session clearing, so it takes effect after any tasks already
            // queued.
            close();
            mIsInited = false;
        }
    }

    /**
     * Pass LISTEN_CALL_STATE to start receiving call changes in mPhoneStateListener and
     * LISTEN_NONE to stop.
     */
    private void listenTelState(int state) {
        TelephonyManager telManager = (TelephonyManager) mAppContext.getSystemService(Context.TELEPHONY_SERVICE);
        telManager.listen(mPhoneStateListener, state);
    }

    private void initWorkThread() {
        mWorkThread = new HandlerThread("MediaVideoImp");
        mWorkThread.start();
        // The handler is bound to the new looper, and the signal handler is created from the same
        // looper right after.
        mThreadHandler = new Handler(mWorkThread.getLooper());
        initSignalHandler();
    }

    private void startMediaInterface(final String path) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                // Native libraries are looked up under the app's data directory, in its "/lib"
                // folder.
                String libsPath = mAppContext.getApplicationInfo().dataDir+ "/lib";
                mMediaInterface = new MediaInterface();
                mMediaInterface.startInterface(libsPath, path);
            }
        });
    }

    /**
     * Everything posted here runs on the single work thread in order; it needs init to have
     * created mThreadHandler.
     */
    private void submitTask(Runnable task) {
        mThreadHandler.post(task);
    }

    /**
     * Synchronized on this, the same lock the sendMessage overloads hold while iterating, so the
     * list cannot change during a broadcast; null and duplicate handlers are ignored.
     */
    public void addMsgHandler(Handler h) {
        synchronized (this) {
            if (h != null) {
                if (!mMsgHandlers.contains(h)) {
                    mMsgHandlers.add(h);
                    YCLog.info(this, "[call] addMsgHandler %d", mMsgHandlers.size());
                }
            }
        }
    }

    /**
     * Removing a handler that is null or not registered does nothing.
     */
    public void removeMsgHandler(Handler h) {
        synchronized (this) {
            if (h != null) {
                if (mMsgHandlers.contains(h)) {
                    mMsgHandlers.remove(h);
                    YCLog.info(this, "[call] removeMsgHandler %d", mMsgHandlers.size());
                }
            }
        }
    }

    /**
     * Each handler obtains its own Message, because one Message object can only be queued once;
     * with no handlers registered the event is logged as a warning and dropped.
     */
    public void sendMessage(int id) {
        synchronized (this) {
            if (mMsgHandlers == null || mMsgHandlers.isEmpty()) {
                YCLog.warn(this, "[call] sendMessage 1 error");
                return;
            }

            for (Handler h : mMsgHandlers) {
                Message msg = h.obtainMessage();
                msg.what = id;
                h.sendMessage(msg);
            }
        }
    }

    public void sendMessage(int id, int arg1) {
        synchronized (this) {
            if (mMsgHandlers == null || mMsgHandlers.isEmpty()) {
                YCLog.warn(this, "[call] sendMessage 2 error");
                return;
            }

            for (Handler h : mMsgHandlers) {
                Message msg = h.obtainMessage();
                msg.what = id;
                msg.arg1 = arg1;
                h.sendMessage(msg);
            }
        }
    }

    public void sendMessage(int id, int arg1, int arg2) {
        synchronized (this) {
            if (mMsgHandlers == null || mMsgHandlers.isEmpty()) {
                YCLog.warn(this, "[call] sendMessage 3 error");
                return;
            }

            for (Handler h : mMsgHandlers) {
                Message msg = h.obtainMessage();
                msg.what = id;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                h.sendMessage(msg);
            }
        }
    }

    /**
     * The same obj reference goes to every handler, so receivers share one object rather than each
     * getting a copy.
     */
    public void sendMessage(int id, Object obj) {
        synchronized (this) {
            if (mMsgHandlers == null || mMsgHandlers.isEmpty()) {
                YCLog.warn(this, "[call] sendMessage 4 error");
                return;
            }

            for (Handler h : mMsgHandlers) {
                Message msg = h.obtainMessage();
                msg.what = id;
                msg.obj = obj;
                h.sendMessage(msg);
            }
        }
    }

    /**
     * Only drops the session reference on the work thread; it does not log out or close the mic.
     */
    private void close() {
        YCLog.info(this, "[call] close");
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mChannelSession != null) {
                    mChannelSession = null;
                } else {
                    YCLog.info(this, "[applogoff] close return");
                }
            }
        };
        submitTask(task);
    }

    /**
     * Logs on the caller's thread, then forwards the event's numeric value to the media interface
     * on the work thread, skipping it if the interface is not yet built.
     */
    public void onViewPlayEventNotify(final long userGroupId, final long streamId, final PlayNotify.ViewNotifyEvent eventType) {
        YCLog.info(this, "[videoPlay] onViewPlayEventNotify" + " userGroupId" + " %d" + " streamId" + " %d" +  " eventType" + " %d", userGroupId, streamId, eventType.type);
        submitTask(new Runnable() {
            @Override
            public void run() {
                if (mMediaInterface != null) {
                    mMediaInterface.onViewPlayEventNotify(userGroupId, streamId, eventType.getValue());
                }
            }
        });
    }

    /**
     * With no session the zoom getters report 0 and isZoomSupported reports false.
     */
    public int getZoom() {
        return mChannelSession != null ? mChannelSession.getZoom() : 0;
    }

    public int getMaxZoom() {
        return mChannelSession != null ? mChannelSession.getMaxZoom() : 0;
    }

    public boolean isZoomSupported() {
        return mChannelSession != null && mChannelSession.isZoomSupported();
    }

    public void setZoom(int zoom) {
        if (mChannelSession != null) {
            mChannelSession.setZoom(zoom);
        }
    }

    // actual encoder statistics; -1 when there is no channel session
    public int getActuallyBitrate() {
        return mChannelSession != null ? mChannelSession.getActuallyBitrate() : -1;
    }

    /**
     * Like the bitrate, -1 means there is no channel session.
     */
    public int getActuallyFps() {
        return mChannelSession != null ? mChannelSession.getActuallyFps() : -1;
    }

    /**
     * Needs both the application context from init and an existing session; otherwise it reports
     * false.
     */
    public boolean detectMicPermission() {
        if (mAppContext == null) {
            YCLog.info(TAG, "detect mic permission failed, because appcontext is null.");
            return false;
        }
        return mChannelSession != null ? mChannelSession.detectMicPermission(mAppContext) : false;
    }

    /**
     * The session call always gets 0 as its argument here.
     */
    public boolean ConnectMic() {
        return mChannelSession != null ? mChannelSession.ConnectMic(0) : false;
    }

    public boolean DisConnectMic() {
        return mChannelSession != null ? mChannelSession.DisConnectMic() : false;
    }

    public void setBitrate(int bytePerSecond) {
        if (mChannelSession != null) {
            mChannelSession.setBitrate(bytePerSecond);
        }
    }

    public void setGPUImageFilter(ImageFilter filter) {
        if(mChannelSession != null) {
            mChannelSession.setGPUImageFilter(filter);
        }
    }

    public void switchGpuRender(boolean enable) {
        if(mChannelSession != null) {
            mChannelSession.switchGpuRender(enable);
        }
    }

    /**
     * Created and registered only once per login; the null check makes repeated logins without a
     * logout reuse the existing receiver.
     */
    private void registerHeadsetPlugReceiver() {
        if (mHeadsetPlugReceiver == null) {
            mHeadsetPlugReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.hasExtra("state")) {
                        // A "state" of 0 marks the headset as unplugged and 1 as plugged in; other
                        // values and intents without the extra change nothing.
                        if (intent.getIntExtra("state", 0) == 0) {
                            ChannelSession.setHeadsetPlugOut(true);
                        } else if (intent.getIntExtra("state", 0) == 1) {
                            ChannelSession.setHeadsetPlugOut(false);
                        }

                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            mAppContext.registerReceiver(mHeadsetPlugReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets the next login register a fresh receiver, and a second call does
     * nothing instead of unregistering twice.
     */
    private void unRegisterHeadsetPlugReceiver() {
        if (mHeadsetPlugReceiver != null) {
            mAppContext.unregisterReceiver(mHeadsetPlugReceiver);
            mHeadsetPlugReceiver = null;
        }
    }

    /**
     * Turns the checked InterruptedException from Exchanger into an unchecked one so it can be
     * used inside Runnable.run and in plain return expressions.
     */
    static <T> T exchange(Exchanger<T> exchanger, T val) {
        try {
            return exchanger.exchange(val);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Blocks the caller until the work thread has run the pause and handed back its result, so it
     * waits behind every task queued before it.
     */
    public boolean onPauseCamera() {
        // Both sides meet at this two-party exchanger: the work thread offers the real result and
        // the caller offers false, and each receives what the other offered.
        final Exchanger<Boolean> bv = new Exchanger<Boolean>();

        submitTask(new Runnable() {
            @Override
            public void run() {
                // With no channel session, false is handed back so the caller still returns.
                exchange(bv, mChannelSession != null && mChannelSession.pauseCamera());
            }
        });
        // The false offered here goes to the work thread, which discards it; the value returned is
        // the work thread's result.
        return exchange(bv, false);
    }

    /**
     * Sets the Android audio mode: normal when true, in-call otherwise.
     */
    @Deprecated
    public void setAudioMode(boolean normalMode) {
        // Called from the phone listener as well as by apps: idle sets normal mode, while ringing
        // or off-hook sets in-call mode. Needs the context from init.
        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        if (normalMode) {
            am.setMode(AudioManager.MODE_NORMAL);
            YCLog.info(this, "setAudioMode %b", normalMode);
        } else {
            am.setMode(AudioManager.MODE_IN_CALL);
            YCLog.info(this, "setAudioMode %b", normalMode);
        }
    }

    /**
     * Returns whether the request was accepted, not its outcome: async requests always return true
     * once queued, and sync ones return false only when no session exists.
     */
    public boolean requestMethod(final YCMediaRequest.YCMethodRequest req) {
        YCLog.info(this, "[call] method: " + req.getTag());

        // Async requests run later on the work thread, so they see the session state left by the
        // requests queued before them.
        if (req.isAsync()) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Since the MediaInterface is built by the first task init queues, this only
                    // fails when that construction failed or init was skipped.
                    if (mMediaInterface == null) {
                        YCLog.error(this, "requestMethod, media interface not exist");
                        return;
                    }
                    switch (req.getMethodId()) {
                        case Constant.Method.SEND_CONFIG_INFO_CMD: {
                            YCSendCfgInfo request = (YCSendCfgInfo) req;
                            mMediaInterface.sendConfigInfoCommand(request.getParam());
                            break;
                        }
                        case YCMediaRequest.YCMethodRequest.LOGIN: {
                            // The session is created lazily on the first login and reused by later
                            // logins; it picks up the listener stored by setCameraStatusListener
                            // and the shared callback made in init.
                            if (mChannelSession == null) {
                                mChannelSession = new ChannelSession(mThreadHandler);
                                mChannelSession.setChannelSessionCallback(mChannelSessionCallback);
                                mChannelSession.setCameraStatusListener(mCameraStatusListener);
                            }
                            login((YCMediaRequest.YCLogin) req);
                            break;
                        }
                        default:
                            // Non-login requests made before any login are logged and dropped
                            // rather than queued.
                            if (mChannelSession != null) {
                                handleSessionRequest(req);
                            } else {
                                YCLog.warn(this, "channel session not prepare, %s dropped", req.getTag());
                            }
                            break;
                    }
                }
            };

            submitTask(r);
        } else {
            // The sync path calls the session straight on the caller's thread, not on the work
            // thread.
            if (mChannelSession == null) {
                YCLog.error(this, "requestMethod, channel session not prepare");
                return false;
            }

            boolean ret = false;
            long beginTime = 0;
            long endTime = 0;

            if (isMatchPerformance) {
                beginTime = System.currentTimeMillis();
                YCLog.debug(this, "method call begin, id:" + req.getMethodId() + ", tag: " + req.getTag());
            }

            // Sync requests are matched by their numeric method id; ids without a case are logged
            // and ignored, and ret stays false.
            switch (req.getMethodId()) {
                case 202: {
                    ret = mChannelSession.stopCamera();
                    break;
                }
                case 208: {
                    YCMediaRequest.YCAddVideoView request = (YCMediaRequest.YCAddVideoView) req;
                    ret = mChannelSession.addVideoView(request.getView());
                    break;
                }
                case 209: {
                    YCMediaRequest.YCRemoveVideoView request = (YCMediaRequest.YCRemoveVideoView) req;
                    ret = mChannelSession.removeVideoView(request.getView());
                    break;
                }
                case 214: {
                    YCMediaRequest.YCAddSpVideoView request = (YCMediaRequest.YCAddSpVideoView) req;
                    ret = mChannelSession.addSpVideoView(request.getView());
                    break;
                }
                case 215: {
                    YCMediaRequest.YCRemoveSpVideoView request = (YCMediaRequest.YCRemoveSpVideoView) req;
                    ret = mChannelSession.removeSpVideoView(request.getView());
                    break;
                }
                case 218: {
                    ret = false;
                    break;
                }
                case 219: {
                    ret = false;
                    break;
                }
                default:
                    YCLog.warn(this, "can't find method proccess %d", req.getMethodId());
            }

            if (isMatchPerformance) {
                endTime = System.currentTimeMillis();
                YCLog.debug(this, "method call end, id:" + req.getMethodId() + ", tag: " + req.getTag() + ", result: " + ret + ", spend time:" + (endTime - beginTime));
            }
        }

        // ret from the sync branch is only used in the performance log, never returned.
        return true;
    }

    /**
     * The asynchronous session requests, run on the work thread once a login made the session.
     */
    private void handleSessionRequest(YCMediaRequest.YCMethodRequest req) {
        // Requires a non-null mChannelSession, which the caller checks; each case casts req to the
        // request subclass that matches its id.
        switch (req.getMethodId()) {
            case YCMediaRequest.YCMethodRequest.LOGOUT: logout(); break;
            case YCMediaRequest.YCMethodRequest.SET_CONFIGS: {
                YCMediaRequest.YCSetConfigs r = (YCMediaRequest.YCSetConfigs) req;
                mChannelSession.setConfigs(r.getAppId(), r.getConfigs());
                break;
            }
            case YCMediaRequest.YCMethodRequest.OPEN_MIC: openMic(); break;
            case YCMediaRequest.YCMethodRequest.CLOSE_MIC: closeMic(); break;
            case YCMediaRequest.YCMethodRequest.MUTE_AUDIO:
                // The session call takes "voice enabled", so a mute request with enable true turns
                // channel voice off and false turns it on.
                mChannelSession.switchChannelVoice(!((YCMediaRequest.YCMuteAudio) req).getEnable());
                break;
            case YCMediaRequest.YCMethodRequest.START_CAMERA:
                mChannelSession.startCamera(mAppContext, ((YCMediaRequest.YCStartCamera) req).getCameraType());
                break;
            case YCMediaRequest.YCMethodRequest.STOP_CAMERA: mChannelSession.stopCamera(); break;
            case YCMediaRequest.YCMethodRequest.SWITCH_CAMERA:
                mChannelSession.switchCamera(((YCMediaRequest.YCSwitchCamera) req).getCameraType());
                break;
            case YCMediaRequest.YCMethodRequest.START_PUBLISH_VIDEO: mChannelSession.startPublishVideo(); break;
            case YCMediaRequest.YCMethodRequest.STOP_PUBLISH_VIDEO: mChannelSession.stopPublishVideo(); break;
            case YCMediaRequest.YCMethodRequest.START_SUBSCRIBE_VIDEO: {
                YCMediaRequest.YCStartSubscribeVideo r = (YCMediaRequest.YCStartSubscribeVideo) req;
                mChannelSession.startSubcribeVideo(r.getStreamId(), r.getUserGroupId());
                break;
            }
            case YCMediaRequest.YCMethodRequest.STOP_SUBSCRIBE_VIDEO: {
                YCMediaRequest.YCStopSubscribeVideo r = (YCMediaRequest.YCStopSubscribeVideo) req;
                mChannelSession.stopSubcribeVideo(r.getStreamId(), r.getUserGroupId());
                break;
            }
            case YCMediaRequest.YCMethodRequest.STOP_SERVER_RECORD: mChannelSession.stopServerRecord(); break;
            case YCMediaRequest.YCMethodRequest.CHANGE_TORCH_MODE:
                // The boolean torch mode maps onto ChannelSession's on and off constants.
                mChannelSession.setCameraTorchMode(((YCMediaRequest.YCChangeTorchMode) req).getTorchMode()
                        ? ChannelSession.kCameraTorchModeTorchOn : ChannelSession.kCameraTorchModeTorchOff);
                break;
            case YCMediaRequest.YCMethodRequest.SEND_CHAT_TEXT: {
                YCMediaRequest.YCSendChatText r = (YCMediaRequest.YCSendChatText) req;
                mChannelSession.sendChatText(r.getText(), r.getColor(), r.getHeight());
                break;
            }
            default:
                YCLog.warn(this, "can't find method proccess %d", req.getMethodId());
        }
    }

    public static long getTickCount() {
        return ChannelSession.getTickCountLong();
    }

    /**
     * Returns true when there is no session. Otherwise it returns the inverse of isChannelVoiceEnabled().
     */
    public boolean isAudioMuted() {
        if (mChannelSession == null) {
            return true;
        } else {
            return !mChannelSession.isChannelVoiceEnabled();
        }
    }

    /**
     * Runs on the work thread with the session already created: the headset receiver is registered
     * before the session login, and call-state listening starts after it, whatever login returned.
     */
    final boolean login(YCMediaRequest.YCLogin request) {
        YCLog.info(this, "YCMedia login");
        registerHeadsetPlugReceiver();
        boolean ret = mChannelSession.login(request.getAppid(), request.getSid(), request.getUid(), request.getWanIp(), request.getWanIsp(), request.getAreaType(), request.getToken());
        listenTelState(PhoneStateListener.LISTEN_CALL_STATE);
        return ret;
    }

    /**
     * Undoes login: headset and call-state watching stop, the microphone is closed, then the
     * session logout result is returned.
     */
    final boolean logout() {
        YCLog.info(this, "YCMedia loginout");
        unRegisterHeadsetPlugReceiver();
        listenTelState(PhoneStateListener.LISTEN_NONE);
        mChannelSession.closeMicphone();
        return mChannelSession.logout();
    }

    /**
     * Sends message 203 with result 1 when the mic opened and 2 when it did not, so a MicStateInfo
     * of 1 always means the mic is open.
     */
    final boolean openMic() {
        boolean isOpen = mChannelSession.openMicphone();
        final int result = isOpen ? 1 : 2;
        sendMessage(203, new YCMessage.MicStateInfo(result));
        mIsUserOpenmic = true;
        return isOpen;
    }

    final boolean closeMic() {
        // Uses the same code as openMic: a successful close yields 2 (closed) and a failed close
        // yields 1 (still open), so the message carries the resulting mic state. The method itself
        // always returns true.
        final int result = mChannelSession.closeMicphone() ? 2 : 1;
        sendMessage(203, new YCMessage.MicStateInfo(result));
        mIsUserOpenmic = false;
        return true;
    }

    /**
     * The mic state is read on the work thread and reported as a kEvtMicStateNotify message with a
     * waiting, up or down code; any other session state sends nothing.
     */
    public void queryMicState() {
        if (mChannelSession != null) {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    SessionState sessionState = mChannelSession.getUpMic();
                    if (sessionState == SessionState.mic_requesting) {
                        sendMessage(Constant.ProtoInd.kEvtMicStateNotify, Constant.MSC.MSC_MIC_STATE_WAITING);
                    } else if (sessionState == SessionState.mic_already) {
                        sendMessage(Constant.ProtoInd.kEvtMicStateNotify, Constant.MSC.MSC_MIC_STATE_UPING);
                    } else if (sessionState == SessionState.mic_none) {
                        sendMessage(Constant.ProtoInd.kEvtMicStateNotify, Constant.MSC.MSC_MIC_STATE_LOWING);
                    }
                }
            });
        }
    }

    /**
     * Sets the listener that is notified of camera status changes; it is kept and handed to the
     * session made at login.
     */
    public void setCameraStatusListener(final YCCameraStatusListener listener) {
        // The listener is stored for sessions created by a later login, and is also pushed to an
        // existing session through the work thread.
        mCameraStatusListener = listener;
        if (mChannelSession != null) {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    mChannelSession.setCameraStatusListener(listener);
                }
            });
        }
    }

    /**
     * Adds RenderFrameBuffer callback.
     *
     * @param buffer the render frame buffer callback.
     */
    public void addRenderFrameBuffer(final RenderFrameBuffer buffer) {
        // Without a session the buffer is silently not added, and it is not kept for a later
        // session.
        if (mChannelSession != null) {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    mChannelSession.addRenderFrameBuffer(buffer);
                }
            });
        }
    }

    /**
     * Returns 0 with no session; otherwise the whole array is pushed from offset 0, so data must
     * not be null. encoderType and timeStamp are not passed on.
     */
    public long PushOuterAudioData(final byte[] data, final int sampleRate, final int channel, final int encoderType, final int timeStamp) {
        if (mChannelSession == null) {
            return 0;
        }
        return mChannelSession.PushOuterAudioData(data, 0, data.length, sampleRate, channel);
    }

    /**
     * Removes RenderFrameBuffer callback.
     *
     * @param buffer the registered render frame buffer callback
     */
    public void removeRenderFrameBuffer(final RenderFrameBuffer buffer) {
        if (mChannelSession != null) {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    mChannelSession.removeRenderFrameBuffer(buffer);
                }
            });
        }
    }

    private FileRecorder mRecorder = null;
    private FilePlayer mPlayer = null;

    /**
     * Each call creates a new FileRecorder and overwrites the reference, so stopRecorderAudio only
     * reaches the most recently started recorder.
     */
    public void startRecorderAudio(final String fileName) {
        if (fileName == null) {
            YCLog.info(this,"[Audio record and play] startRecorderAudio error because fileName is null ");
            return;
        }
        YCLog.info(this,"[Audio record and play] startRecorderAudio fileName: "+fileName);
        mRecorder = new FileRecorder();
        mRecorder.startRecordToFile(0,fileName, null);
        YCLog.info(this,"[Audio record and play] startRecorderAudio ok");
    }

    public void stopRecorderAudio(final String fileName) {
        if (fileName == null) {
            YCLog.info(this,"[Audio record and play] stopRecorderAudio error because fileName is null ");
            return;
        }
        // Stopping needs both a file name and a recorder started earlier by startRecorderAudio.
        if ( mRecorder == null){
            YCLog.info(this,"[Audio record and play] stopRecorderAudio error because mRecorder is null ");
            return;
        }
        YCLog.info(this,"[Audio record and play] stopRecorderAudio fileName: "+fileName);
        mRecorder.stopRecordToFile(fileName);
        YCLog.info(this,"[Audio record and play] stopRecorderAudio ok");
    }

    public void startPlayAudio(final String fileName) {
        if (fileName == null) {
            YCLog.info(this,"[Audio record and play] startPlayAudio error because fileName is null ");
            return;
        }
        YCLog.info(this,"[Audio record and play] startPlayAudio fileName: "+fileName);
        // As with recording, each start replaces mPlayer, so stopPlayAudio stops only the latest
        // player; the reference is kept after stopping.
        mPlayer = new FilePlayer(0L);
        mPlayer.startPlayback(fileName);
        YCLog.info(this,"[Audio record and play] startPlayAudio ok");
    }

    public void stopPlayAudio() {
        if ( mPlayer == null){
            YCLog.info(this,"[Audio record and play] startPlayAudio error because mPlayer is null ");
            return;
        }
        YCLog.info(this,"[Audio record and play] stopPlayAudio ");
        mPlayer.stopPlayback();
        YCLog.info(this,"[Audio record and play] stopPlayAudio ok");
    }

    /**
     * Forwards the proto link state to the session on the work thread; it is dropped if no session
     * exists when called.
     */
    final void onNetworkStateChange(final int state) {
        if (mChannelSession != null) {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    mChannelSession.onProtoLinkStateChange(state);
                }
            });
        }
    }

    void NativeAudioEngineReset() {
    }

    public void audioEngineReset() {
        NativeAudioEngineReset();
    }

    /**
     * With no session, the volume and loudspeaker setters return false, the volume range is 0, and
     * the torch and camera queries report false.
     */
    public boolean adjustSystemVol(int speakervoice) {
        return mChannelSession != null ? mChannelSession.setSpeakerVolume(speakervoice) : false;
    }

    public int getSpeakerVolumeRange() {
        return mChannelSession != null ? mChannelSession.getSpeakerVolumeRange() : 0;
    }

    public boolean getTorchMode() {
        return mChannelSession != null ? mChannelSession.getCameraTorchMode() : false;
    }

    public boolean isCameraStarted() {
        return mChannelSession != null ? mChannelSession.isCameraStarted() : false;
    }

    public boolean setLoudspeakerStatus(boolean enable) {
        return mChannelSession != null ? mChannelSession.setLoudspeakerStatus(enable) : false;
    }

    static void NativeSetNewAecOn(boolean is_new_aec_on) {
    }

    public static void setNewEngineOn(boolean is_new_aec_on) {
        NativeSetNewAecOn(is_new_aec_on);
    }

    /**
     * Called on the work thread by mSignalHandler, so the session access here is ordered with the
     * session's other tasks.
     */
    final void onLoginRes(byte[] data) {
        ProtoEvent.ProtoEvtLoginRes req = new ProtoEvent.ProtoEvtLoginRes();
        req.unmarshal(data);
        YCLog.info(this, "[applogin] loginRes:" + req.res + " innerUid:" + req.uid);
        // Only a result of 200 with a live session tells the session that the proto link is
        // connected, passing the client IP from the response.
        if (req.res == 200 && mChannelSession != null) {
            mChannelSession.onProtoLinkConnected(req.uClientIp);
        }
    }

    /**
     * Subscribes to service type 1 through the proto manager; leaveUnicast sends the matching
     * unsubscribe with the same type and context text.
     */
    final void joinUnicast() {
        YCLog.info(this, "[call] media joinUnicast");
        ProtoReq.SubSvcType subReq = new ProtoReq.SubSvcType(1);
        subReq.context = "for unicast";
        mProtoMgr.sendRequest(subReq.getBytes());
    }

    final void leaveUnicast() {
        YCLog.info(this, "[call] media leaveUnicast");
        ProtoReq.UnSubSvcType unsubReq = new ProtoReq.UnSubSvcType(1);
        unsubReq.context = "for unicast";
        mProtoMgr.sendRequest(unsubReq.getBytes());
    }

    /**
     * Forwards background and foreground changes only when both the media interface and a session
     * exist, otherwise it just logs.
     */
    final void onAppBackground(boolean is_background) {
        YCLog.info(this, "[call] YCMedia.onAppBackground %b", is_background);
        if (mMediaInterface != null && mChannelSession != null) {
            try {
                if (is_background) {
                    mMediaInterface.handleAppBackgroundEvent();
                } else {
                    mMediaInterface.handleAppForegroundEvent();
                }
            } catch ( UnsatisfiedLinkError e ) {
                // A native method that failed to link is caught here and logged instead of ending
                // the app.
                YCLog.info(this, "[call] YCMedia.onAppBackground" + " UnsatisfiedLinkError msg" + " %s", e.getMessage());
            }
        } else {
            YCLog.info(this, "[call] YCMedia.onAppBackground mMediaInterface is null");
        }
    }
}
