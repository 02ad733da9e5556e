/*
 * Runs delayed and repeating tasks on one process-wide pool of three threads; each method returns
 * a future whose cancel stops the task.
 */
package com.yy.ent.cherry.ext.util.asynctask;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台定时任务池，时间单位为毫秒
 */
public class ScheduledTask {
    private static final ScheduledTask INSTANCE = new ScheduledTask();
    private final ScheduledExecutorService mExecutor = new ScheduledThreadPoolExecutor(3);

    public static ScheduledTask getInstance() {
        return INSTANCE;
    }

    /**
     * 延迟initialDelay后按period周期执行，返回值可用于取消
     */
    public ScheduledFuture<?> schedule(Runnable task, long initialDelay, long period) {
        // At fixed rate, runs never overlap: a run longer than period delays the next one, and a
        // run that throws suppresses all later runs.
        return mExecutor.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    public ScheduledFuture<?> scheduledDelayed(Runnable task, long delay) {
        return mExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }
}
