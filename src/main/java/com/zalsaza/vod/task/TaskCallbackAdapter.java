/*
 * Implements both callback methods as no-ops, so subclasses need only supply getTaskName.
 */
package com.zalsaza.vod.task;

public abstract class TaskCallbackAdapter implements TaskCallback {
    @Override
    public void onResult(TaskResult taskResult) {
    }

    @Override
    public void onProgress(Object obj) {
    }
}
