/*
 * Bridges AsyncTask's lifecycle to one optional TaskListener: subclasses compute a TaskResult in
 * doInBackground, and each UI-thread hook forwards the task and its value to the listener.
 */
package com.zalsaza.vod.task;

import android.os.AsyncTask;

/**
 * VOD 异步任务的基类: 在后台线程上按 TaskParams 执行, 结果是一个 TaskResult;
 * 开始、进度、结束与取消都转给设置的 TaskListener (没有设置时不通知)。
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, Object> {
    private TaskListener listener = null;

    public final void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public final TaskListener getListener() {
        return listener;
    }

    @Override
    protected abstract TaskResult doInBackground(TaskParams... params);

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute(this);
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only the first published value is forwarded; a publishProgress call with no values is
        // dropped.
        if (listener != null && values.length > 0) {
            listener.onProgressUpdate(this, values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            // The cast holds because doInBackground is declared to return a TaskResult.
            listener.onPostExecute(this, (TaskResult) result);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancelled(this);
        }
    }
}
