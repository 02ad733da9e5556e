package com.zalsaza.live;

import com.zalsaza.live.utils.YCLog;

import java.util.Map;

/**
 * The media engine's process-wide side: its start with the library and log paths, config items,
 * view play events and the app's background state.
 */
public class MediaInterface {
    private static final int SDK_VERSION = 1;
    private boolean mBackground;

    public static int getSdkVersion() {
        return SDK_VERSION;
    }

    public void startInterface(String libsPath, String logPath) {
        YCLog.info(this, "media interface started, libs %s, log %s", libsPath, logPath);
    }

    public void sendConfigInfoCommand(Map<Integer, Integer> param) {
        YCLog.info(this, "config info %s", param);
    }

    public void onViewPlayEventNotify(long userGroupId, long streamId, int eventType) {
        YCLog.info(this, "view play event group %d stream %d type %d", userGroupId, streamId, eventType);
    }

    public void handleAppBackgroundEvent() {
        mBackground = true;
    }

    public void handleAppForegroundEvent() {
        mBackground = false;
    }
}
