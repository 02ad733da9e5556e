package com.yy.ent.cherry.ext.http;

/**
 * Retry policy for a request.
 */
public interface RetryPolicy {
    /**
     * Returns the current timeout.
     */
    public int getCurrentTimeout();
    
    /**
     * Returns the current retry count.
     */
    public int getCurrentRetryCount();
    
    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error code of the last attempt.
     * @throws RequestError In the event that the retry should never
     * happen, such as if TimeoutError is not considered to be retryable.
     */
    public void retry(RequestError error) throws RequestError;
}
