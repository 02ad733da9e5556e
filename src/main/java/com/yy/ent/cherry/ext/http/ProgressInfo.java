/*
 * An immutable value passed from download and upload code to a ProgressListener. A receiver can
 * work out a percentage as progress * 100 / total when total is positive.
 */
package com.yy.ent.cherry.ext.http;

/**
 * Bytes transferred so far and the total expected (-1 when unknown).
 */
public class ProgressInfo {
    private final long mProgress;
    private final long mTotal;

    public ProgressInfo(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    public long getProgress() {
        return mProgress;
    }

    public long getTotal() {
        return mTotal;
    }

    @Override
    public String toString() {
        return "ProgressInfo{progress=" + mProgress + ", total=" + mTotal + '}';
    }
}
