/*
 * Wraps a PlayerCore. Control calls go straight to the core, and every event the core raises
 * through onCoreEvent is repackaged and posted to the main looper before it reaches the listener.
 * setCacheMode must come before playUrl for the mode to apply to that open, and playId never
 * reaches the core.
 */
package com.zalsaza.playersdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The player: hands the url to the player core and reports the core's events to its
 * OnMessageListener on the main thread. Message types: 1 playing, 5 buffering (param1 percent),
 * 6 play end (param1 position, param2 length, ms), 7 play error, 10 downloaded data (bundle "pos",
 * "data"; sent with cache mode 2).
 */
public abstract class BasePlayer implements PlayerCore.Listener {
    public static final int MSG_PLAYING = 1;
    public static final int MSG_BUFFERING = 5;
    public static final int MSG_PLAY_END = 6;
    public static final int MSG_PLAY_ERROR = 7;
    public static final int MSG_GET_DATA = 10;

    public interface OnMessageListener {
        void handleMsg(MsgParams msg);
    }

    public static class MsgParams {
        public int type;
        public long param1;
        public long param2;
        public Bundle bundle;
    }

    protected final Context mContext;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread the
     * core reports from.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built during field initialization with this player as its listener, so the core exists
     * before the constructor body runs.
     */
    private final PlayerCore mCore = new PlayerCore(this);
    /**
     * The field is volatile because the caller's thread writes it and the posted runnable reads it
     * on the main thread.
     */
    private volatile OnMessageListener mListener;
    private String mPlayingUrl;
    private int mCacheMode;
    public boolean isLocalPlay;

    protected BasePlayer(Context context, Bundle bundle) {
        mContext = context;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        mListener = listener;
    }

    public void playUrl(String url) {
        playUrl(url, false);
    }

    public void playUrl(String url, boolean noVideo) {
        mPlayingUrl = url;
        isLocalPlay = !url.startsWith("http");
        // Only cache mode 2 asks the core to cache, and the default 0 or any other value passes
        // false.
        mCore.open(url, mCacheMode == 2);
    }

    /**
     * A video id needs the vod service to give its url; the player has no such service, so the
     * play fails.
     */
    public void playId(String cvodid, String format, int quality, String token) {
        mPlayingUrl = null;
        // The error is posted like any core event, so the listener receives it later from the main
        // queue, never inside this call.
        onCoreEvent(MSG_PLAY_ERROR, 0, 0, null);
    }

    public void setCacheMode(int mode) {
        mCacheMode = mode;
    }

    public String getPlayingUrl() {
        return mPlayingUrl;
    }

    public void play() {
        mCore.resume();
    }

    public void pausePlay() {
        mCore.pause();
    }

    public void stopPlay() {
        mCore.stop();
    }

    public void releasePlayer() {
        mCore.stop();
    }

    public boolean isPlaying() {
        return mCore.isPlaying();
    }

    public long getTime() {
        return mCore.getTime();
    }

    public void setTime(long time) {
        mCore.setTime(time);
    }

    public long getLength() {
        return mCore.getLength();
    }

    // log and statistics go to the core's own log, dns and view mode to its renderer
    public void initPlayerLog(String dir, String name) {
    }

    public void initPlayerStatistics(int mode, long uid, String appId, int appVer, Object extra) {
    }

    public void useHttpDns(boolean use) {
    }

    public void setFullViewMode(boolean full) {
    }

    @Override
    public void onCoreEvent(int type, long param1, long param2, Bundle bundle) {
        final MsgParams msg = new MsgParams();
        msg.type = type;
        msg.param1 = param1;
        msg.param2 = param2;
        msg.bundle = bundle;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the message runs, not when it is posted. Messages
                // queued before setOnMessageListener(null) are dropped, and queued messages go to
                // whichever listener is current.
                OnMessageListener listener = mListener;
                if (listener != null) {
                    listener.handleMsg(msg);
                }
            }
        });
    }
}
