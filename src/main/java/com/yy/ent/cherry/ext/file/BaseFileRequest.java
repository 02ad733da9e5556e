/*
 * Holds the scheduling state of a file request (processor, sequence, priority, tag, cancel flag)
 * and hands its outcome to listeners by posting runnables on the processor's handler. A worker
 * fills mResponse and then calls postResponse, or calls postError on failure; progress can be sent
 * at any time through postProgress. The error and response paths both end in finish, which removes
 * the request from its processor. Because every post method dereferences the processor,
 * setRequestProcessor must come before any of them. Cancelling only sets a flag that the posted
 * runnables read, so listeners are skipped but finish still runs.
 */
package com.yy.ent.cherry.ext.file;

import com.yy.ent.cherry.util.log.MLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Common state of a file request and the delivery of its result, error and progress on the
 * processor's handler. Subclasses do the file work in performRequest() and parseDataToResponse().
 */
public abstract class BaseFileRequest<T> implements FileRequest<T> {

    /**
     * Set by the processor. postProgress, postError and postResponse use it without a null check,
     * while finish tolerates null.
     */
    protected FileProcessor mRequestProcessor;
    /**
     * Breaks ties in compareTo between equal priorities; a lower value sorts first.
     */
    protected int mSequence;
    protected Priority mPriority = Priority.NORMAL;
    protected Object mTag;
    protected FileResponse<T> mResponse;
    protected FileProgressListener mProgressListener;
    protected FileResponseListener<T> mSuccessListener;
    protected FileResponseErrorListener mErrorListener;
    /**
     * Atomic so that a cancel() on any thread is seen by the runnables on the handler thread.
     */
    protected final AtomicBoolean mCanceled = new AtomicBoolean(false);
    /**
     * volatile so a write from one thread is seen by readers on others; only markDelivered sets
     * it.
     */
    protected volatile boolean mResponseDelivered = false;

    @Override
    public FileProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    @Override
    public void setRequestProcessor(FileProcessor requestProcessor) {
        mRequestProcessor = requestProcessor;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public FileResponse<T> getResponse() {
        return mResponse;
    }

    @Override
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public void setProgressListener(FileProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    @Override
    public void setSuccessListener(FileResponseListener<T> successListener) {
        mSuccessListener = successListener;
    }

    @Override
    public void setErrorListener(FileResponseErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    @Override
    public FileProgressListener getProgressListener() {
        return mProgressListener;
    }

    @Override
    public FileResponseListener getSuccessListener() {
        return mSuccessListener;
    }

    @Override
    public FileResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    @Override
    public void cancel() {
        mCanceled.set(true);
    }

    @Override
    public boolean isCanceled() {
        return mCanceled.get();
    }

    @Override
    public void markDelivered() {
        mResponseDelivered = true;
    }

    @Override
    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    @Override
    public void postProgress(final FileProgressInfo progressInfo) {
        // The cancel check runs on the handler thread at delivery time, so a cancel made after
        // posting but before the runnable runs still silences the listener.
        mRequestProcessor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled() && mProgressListener != null) {
                    mProgressListener.onProgress(progressInfo);
                }
            }
        });
    }

    @Override
    public void postError(final FileRequestException error) {
        // Logged on the calling thread before posting, so the error is recorded even when the
        // request is canceled and the listener never runs.
        MLog.error(FileRequestLogTag.TAG, "%s error", error, this);
        mRequestProcessor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled() && mErrorListener != null) {
                    mErrorListener.onErrorResponse(error);
                }
                // Runs even when canceled or when no listener is set, so the processor always
                // drops the request after an error.
                finish("FileRequest error");
            }
        });
    }

    @Override
    public void postResponse() {
        postResponse(null);
    }

    /**
     * Delivers the response, then runs action (if any) on the same handler turn.
     */
    @Override
    public void postResponse(final Runnable action) {
        mRequestProcessor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A canceled request skips both listeners and the extra action, but it is still
                // finished.
                if (isCanceled()) {
                    finish("FileRequest canceled at delivery");
                    return;
                }
                // Only an explicit failed response reaches the error listener. A null mResponse
                // counts as success, and the success listener receives null.
                if (mResponse != null && !mResponse.isSuccess()) {
                    if (mErrorListener != null) {
                        mErrorListener.onErrorResponse(mResponse.exception);
                    }
                } else if (mSuccessListener != null) {
                    mSuccessListener.onResponse(mResponse == null ? null : mResponse.result);
                }
                if (action != null) {
                    // Runs after the listener and before finish, so the request is still
                    // registered with the processor while the action runs.
                    action.run();
                }
                finish("FileRequest done");
            }
        });
    }

    @Override
    public void finish(String tag) {
        MLog.verbose(FileRequestLogTag.TAG, "%s finish: %s", this, tag);
        // Null when the request was never given a processor; then only the log line happens.
        if (mRequestProcessor != null) {
            mRequestProcessor.finish(this);
        }
    }

    @Override
    public int compareTo(FileRequest<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        // A larger Priority ordinal sorts earlier. With equal priorities the smaller sequence
        // comes first: sequences 5 and 9 give -4, so 5 is taken first.
        return left == right ? mSequence - other.getSequence() : right.ordinal() - left.ordinal();
    }
}
