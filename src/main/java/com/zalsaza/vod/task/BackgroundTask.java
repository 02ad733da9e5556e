/*
 * Adds one TaskCallback beside GenericTask's listener; progress goes to both, and results reach
 * the callback only when onTaskFinished is called.
 */
package com.zalsaza.vod.task;

/**
 * 通过 TaskCallback 报告的后台任务: 每次进度 (publishProgress 的第一个值) 交给 onProgress,
 * 任务结束时 onTaskFinished 把结果交给 onResult。
 */
public abstract class BackgroundTask extends GenericTask {
    private TaskCallback callback = null;

    public final void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Called first so the listener still receives the progress before the callback does.
        super.onProgressUpdate(values);
        if (callback != null && values.length > 0) {
            callback.onProgress(values[0]);
        }
    }

    protected void onTaskFinished(TaskResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
