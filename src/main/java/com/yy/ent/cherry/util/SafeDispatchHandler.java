/*
 * Mirrors Handler's four constructors and overrides only dispatchMessage, so every message and
 * posted Runnable passes through the catching dispatch.
 */
package com.yy.ent.cherry.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.ent.cherry.util.log.MLog;

/**
 * Handler whose dispatch catches and logs any error of a message or callback, so one failing
 * task does not bring down the looper's thread.
 */
public class SafeDispatchHandler extends Handler {
    private static final String TAG = "SafeDispatchHandler";

    public SafeDispatchHandler() {
        super();
    }

    public SafeDispatchHandler(Looper looper) {
        super(looper);
    }

    public SafeDispatchHandler(Handler.Callback callback) {
        super(callback);
    }

    public SafeDispatchHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            // super runs the Runnable, the Callback or handleMessage, so failures in all three are
            // caught; Throwable also covers errors such as OutOfMemoryError, and the message is
            // simply dropped.
            super.dispatchMessage(msg);
        } catch (Throwable e) {
            MLog.error(TAG, "dispatchMessage error", e);
        }
    }
}
