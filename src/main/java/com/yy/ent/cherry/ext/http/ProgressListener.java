/*
 * Receives progress updates, such as those posted by AbstractUploadRequest.pushProgress.
 */
package com.yy.ent.cherry.ext.http;

/**
 * 请求进度监听器
 */
public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);
}
