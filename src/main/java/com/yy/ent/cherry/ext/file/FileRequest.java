package com.yy.ent.cherry.ext.file;

/**
 * Requests are ordered by compareTo in the processor's priority queue, so the implementation
 * decides which request runs first.
 */
public interface FileRequest<T> extends Comparable<FileRequest<T>>{
    /**
     * Charset name for encoding request parameters.
     */
    String DEFAULT_PARAMS_ENCODING = "UTF-8";

    enum Priority {
        LOW,
        NORMAL,
        HIGH
    }
    /**
     * Set by FileProcessor.add() before the request is queued; null until then.
     */
    public FileProcessor getRequestProcessor();
    /**
     * Assigned by the processor when the request is added; increases with every add.
     */
    public int getSequence();
    public String getKey();

    /**
     * Returns the relative degree of urgency for this request.
     */
    public Priority getPriority();

    /**
     * Returns the {@link FileResponse} containing the parsed file data and relevant
     * metadata to deliver back to the requester.
     */
    public FileResponse<T> getResponse();


    /**
     * Subclasses can override this method to parse the file data into an appropriate
     * response.  This method will be called from a worker thread.
     * @param responseData the data returned by {@link #performRequest()}
     */
    public void parseDataToResponse(FileResponseData responseData) throws FileRequestException;

    /**
     * Returns a tag associated with this request.  Used for cancelling requests.
     */
    public Object getTag();

    /**
     * Associates an object with this request.  Used for cancelling requests.
     * @param tag Tag to assoicate this request with. A tag is an arbitrary
     *            object and its use is application-specific.
     */
    public void setTag(Object tag);

    /**
     * Called by the processor; callers need not set it themselves.
     */
    public void setRequestProcessor(FileProcessor requestProcessor);
    public void setSequence(int sequence);

    public void setPriority(Priority priority);

    public void setProgressListener(FileProgressListener progressListener);

    public void setSuccessListener(FileResponseListener<T> successListener);

    public void setErrorListener(FileResponseErrorListener errorListener);

    public FileProgressListener getProgressListener();

    public FileResponseListener getSuccessListener();

    public FileResponseErrorListener getErrorListener();

    /**
     * Request the File.
     * @throws FileRequestException general exceptions with a plain file
     */
    public FileResponseData performRequest() throws FileRequestException;
    /**
     * Mark this request as canceled.  No callback will be delivered.
     */
    public void cancel();

    /**
     * Delivers a progress update to the progress listener.
     */
    public void postProgress(FileProgressInfo progressInfo);
    /**
     * post error to listener
     * @param error
     */
    public void postError(FileRequestException error);

    /**
     * post response to listener
     */
    public void postResponse();
    /**
     * post response to listener
     */
    public void postResponse(Runnable action);

    /**
     * Returns true if this request has been canceled.
     */
    public boolean isCanceled();

    /**
     * Marks this request as having a response delivered on it.  This can be used
     * later in the file pipeline to detect if the response has already been
     * delivered.
     */
    public void markDelivered();

    /**
     * Returns true if the response has been delivered for this request.
     */
    public boolean hasHadResponseDelivered();

    /**
     * call when this request is finished.
     * @param tag logcat tag
     */
    public void finish(final String tag);
}
