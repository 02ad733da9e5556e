/*
 * Hands Runnables either to a handler bound to the main looper, which the static initializer
 * creates once, or to the shared ScheduledTask instance for background work, each with an optional
 * start delay in milliseconds.
 */
package com.yy.ent.mobile.show;

import android.os.Looper;

import com.yy.ent.cherry.ext.util.asynctask.ScheduledTask;
import com.yy.ent.cherry.util.SafeDispatchHandler;

public class ShenquThreadProxy {
    private static SafeDispatchHandler sMainHandler;

    static {
        sMainHandler = new SafeDispatchHandler(
                Looper.getMainLooper());
    }

    public static void runOnMainThread(Runnable r, long startDelayTimeMs) {
        sMainHandler.postDelayed(r, startDelayTimeMs);
    }

    public static void runOnMainThread(Runnable r) {
        sMainHandler.post(r);
    }

    public static void runOnAsyncThread(Runnable r, long startDelayTimeMs) {
        ScheduledTask.getInstance().scheduledDelayed(r, startDelayTimeMs);
    }

    public static void runOnAsyncThread(Runnable r) {
        // A zero delay asks the scheduler to run the task as soon as it can.
        ScheduledTask.getInstance().scheduledDelayed(r, 0l);
    }

}
