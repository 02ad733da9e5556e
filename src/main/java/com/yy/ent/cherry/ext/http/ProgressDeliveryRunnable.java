/*
 * Wraps one ProgressInfo to be posted to a handler. The cancel check happens at delivery time, so
 * updates already queued when cancel() is called are dropped.
 */
package com.yy.ent.cherry.ext.http;

/**
 * Hands one progress update to the listener on the processor's handler thread, unless the request
 * was cancelled meanwhile.
 */
public class ProgressDeliveryRunnable implements Runnable {
    private final Request mRequest;
    private final ProgressListener mListener;
    private final ProgressInfo mProgressInfo;

    public ProgressDeliveryRunnable(Request request, ProgressListener listener, ProgressInfo progressInfo) {
        mRequest = request;
        mListener = listener;
        mProgressInfo = progressInfo;
    }

    @Override
    public void run() {
        if (mListener != null && !mRequest.isCanceled()) {
            mListener.onProgress(mProgressInfo);
        }
    }
}
