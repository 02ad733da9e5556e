/*
 * Immutable pair of done and total counts, passed to the progress listener through
 * BaseFileRequest.postProgress. Nothing checks that progress stays within total.
 */
package com.yy.ent.cherry.ext.file;

/**
 * Bytes of a file handled so far and the total.
 */
public class FileProgressInfo {
    private final long mProgress;
    private final long mTotal;

    public FileProgressInfo(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    public long getProgress() {
        return mProgress;
    }

    public long getTotal() {
        return mTotal;
    }
}
