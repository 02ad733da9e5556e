/*
 * Filters log calls by a threshold before forwarding them to android.util.Log. A call goes through
 * only when its level is at or above the set level; otherwise it returns 0 without writing. The
 * public level constants copy Log's own values, so callers can pass them to setLogLevel.
 */
package com.zalsaza.vod.log;

import android.util.Log;

public final class AndroidLogDelegate implements VodLog {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /**
     * Starts at ERROR, so only e() output appears until setLogLevel lowers it; a value above ERROR
     * silences e() as well.
     */
    private int logLevel = Log.ERROR;

    @Override
    public void setLogLevel(int logLevel){
        this.logLevel = logLevel;
    }

    @Override
    public int v(String tag, String msg) {
        // Example: with logLevel at DEBUG this check fails, since VERBOSE is the lower value, and
        // 0 is returned.
        if(logLevel <= VERBOSE)
            return Log.v(tag, msg);
        return 0;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        if(logLevel <= VERBOSE)
            return Log.v(tag, msg, tr);
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        if(logLevel <= DEBUG)
            return Log.d(tag, msg);
        return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        if(logLevel <= DEBUG)
            return Log.d(tag, msg, tr);
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        if(logLevel <= INFO)
            return Log.i(tag, msg);
        return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        if(logLevel <= INFO)
            return Log.i(tag, msg, tr);
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        if(logLevel <= WARN)
            return Log.w(tag, msg);
        return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        if(logLevel <= WARN)
            return Log.w(tag, msg, tr);
        return 0;
    }

    @Override
    public int w(String tag, Throwable tr) {
        if(logLevel <= WARN)
            return Log.w(tag, tr);
        return 0;
    }

    @Override
    public int e(String tag, String msg) {
        if(logLevel <= ERROR)
            return Log.e(tag, msg);
        return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        if(logLevel <= ERROR)
            return Log.e(tag, msg, tr);
        return 0;
    }

    @Override
    public String getStackTraceString(Throwable tr) {
        // Unlike the other methods, this one is not gated by logLevel.
        return Log.getStackTraceString(tr);
    }

}
