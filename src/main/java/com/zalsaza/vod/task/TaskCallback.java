/*
 * Callback contract for a task: its name, the final result and progress updates.
 */
package com.zalsaza.vod.task;

public interface TaskCallback {
    public String getTaskName();

    public void onResult(TaskResult tr);

    public void onProgress(Object obj);
}
