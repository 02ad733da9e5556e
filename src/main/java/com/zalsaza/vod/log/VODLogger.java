/*
 * Each instance owns its own AndroidLogDelegate, set to the INFO level once in the constructor.
 * Both log calls discard the int the delegate returns.
 */
package com.zalsaza.vod.log;

/**
 * Logger2 的默认实现: 普通信息按 INFO、带异常的按 WARN 交给 AndroidLogDelegate 写入系统日志。
 */
public final class VODLogger implements Logger2 {
    private final VodLog out = new AndroidLogDelegate();

    public VODLogger() {
        out.setLogLevel(AndroidLogDelegate.INFO);
    }

    @Override
    public void log(String tag, String msg) {
        out.i(tag, msg);
    }

    @Override
    public void log(String tag, String msg, Throwable tr) {
        out.w(tag, msg, tr);
    }
}
