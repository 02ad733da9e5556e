package com.yy.ent.cherry.ext.file;

import android.content.Context;

/**
 * Entry point for submitting file requests; init() must run before requests are submitted.
 */
public interface FileRequestPortal {

    public void init(Context context);

    /**
     * Get common processor
     */
    FileProcessor getCommonProcessor();

    /**
     * submit file Request to request queue.
     * @param httpRequest
     */
    FileRequest submitFileRequest(FileRequest httpRequest);

}
