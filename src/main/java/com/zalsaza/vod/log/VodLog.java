/*
 * Logging calls mirror android.util.Log by level (v, d, i, w, e), each returning an int, with
 * overloads that take a Throwable. setLogLevel takes the threshold as an int, and VODLogger passes
 * AndroidLogDelegate.INFO.
 */
package com.zalsaza.vod.log;

/**
 * VOD SDK 的日志接口, 与 android.util.Log 同名同参, 另加一个输出级别阈值。
 * AndroidLogDelegate 写到系统日志, NonAndroidLog 写到 System.out。
 */
public interface VodLog {
    void setLogLevel(int logLevel);

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

    int w(String tag, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    String getStackTraceString(Throwable tr);
}
