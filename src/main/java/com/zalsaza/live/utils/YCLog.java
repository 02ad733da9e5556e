/*
 * Writes SDK messages to the Android log under one fixed tag and puts the caller's tag in brackets
 * at the start of the text. info, warn and error always log, while debug logs only after
 * setDebug(true). Every call builds its line through text, which formats the pattern only when
 * arguments are given.
 */
package com.zalsaza.live.utils;

import android.util.Log;

/**
 * Log of the media SDK: the tag is the caller (an object's class name, or the string given),
 * messages are String.format patterns; a pattern that does not fit its arguments is logged as is.
 */
public class YCLog {
    private static final String TAG = "ycmedia";
    private static String sFilePath;
    private static boolean sDebug;

    public static void setFilePath(String path) {
        sFilePath = path;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void debug(Object tag, String format, Object... args) {
        if (sDebug)
            Log.d(TAG, text(tag, format, args));
    }

    public static void info(Object tag, String format, Object... args) {
        Log.i(TAG, text(tag, format, args));
    }

    public static void warn(Object tag, String format, Object... args) {
        Log.w(TAG, text(tag, format, args));
    }

    public static void error(Object tag, String format, Object... args) {
        Log.e(TAG, text(tag, format, args));
    }

    public static void error(Object tag, Throwable t) {
        Log.e(TAG, text(tag, String.valueOf(t), null), t);
    }

    private static String text(Object tag, String format, Object[] args) {
        // A String tag is used as is and null gives empty brackets. Any other object gives its
        // class's simple name, which is empty for an anonymous class.
        String name = tag instanceof String ? (String) tag : tag == null ? "" : tag.getClass().getSimpleName();
        String msg = format;
        // Without arguments the pattern is not formatted, so a literal % prints verbatim, and
        // error(tag, t) passes null args so exception text is never read as a pattern. Example:
        // ("Cam", "fps=%d", "x") throws inside format and logs "[Cam] fps=%d".
        if (args != null && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (RuntimeException e) {
                msg = format;
            }
        }
        return "[" + name + "] " + msg;
    }
}
