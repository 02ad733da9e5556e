package com.yy.ent.cherry.ext.file;

import android.os.Handler;

import com.yy.ent.cherry.ext.http.ByteArrayPool;

/**
 * Owns the request queue and the threads that run file requests, and the handler and byte pool
 * those requests share.
 */
public interface FileProcessor {
    interface FileRequestFilter {
        public boolean apply(FileRequest<?> request);
    }


    /**
     * Starts the dispatchers in this file.
     */
    public void start();

    /**
     * Stops file dispatchers.
     */
    public void stop();

    /**
     * Changes only where callbacks posted after this call are delivered.
     */
    public void setHandler(Handler handler);

    public Handler getHandler();

    public ByteArrayPool getByteArrayPool();

    /**
     * Cancels all requests in this file with the given filter.
     *
     * @param filter The filter used to determine which requests to cancel.
     */
    public void cancelAll(FileRequestFilter filter);

    /**
     * Cancels all requests in this file with the given tag.
     *
     * @param tag The tag used to determine which requests to cancel.
     */
    public void cancelAll(Object tag);

    /**
     * Adds a new request to the file. They will be processed asynchronously
     * @param request to process.
     */
    public FileRequest add(FileRequest request);

    /**
     * Notifies the file that this request has finished processed.
     * @param request The file request to finish
     */
    public void finish(FileRequest request);
}
