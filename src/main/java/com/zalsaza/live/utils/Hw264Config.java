package com.zalsaza.live.utils;

import android.os.Build;

/**
 * Whether hardware H.264 decoding is used: decided once, from the device's API level (MediaCodec
 * output to a surface needs 16).
 */
public class Hw264Config {
    private static boolean sDone;
    private static boolean sEnabled;

    public static synchronized void doH264ConfigOnce() {
        if (sDone)
            return;
        sEnabled = Build.VERSION.SDK_INT >= 16;
        sDone = true;
    }

    public static synchronized boolean isHw264Enabled() {
        return sEnabled;
    }
}
