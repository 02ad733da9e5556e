/*
 * Declares what every request offers a processor: its configuration, its cache state and its
 * lifecycle calls. Per the method comments, a dispatcher calls performRequest and then
 * parseDataToResponse, followed by postResponse or postError on the handler. cancel() stops any
 * later callback.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.HttpEntity;

import java.util.Map;

/**
 * One HTTP job run by a RequestProcessor: the processor's dispatcher looks in the cache, performs
 * the request through its Network, parses the ResponseData and posts the result to the listeners.
 * Requests are ordered by priority, then by the order they were added.
 */
public interface Request<T> extends Comparable<Request<T>>, Thresholdable, CacheControlable {

    /** Charset for encoding request parameters. */
    String DEFAULT_PARAMS_ENCODING = "UTF-8";

    /**
     * Declared from lowest to highest, so ordinal() rises with priority.
     */
    enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    /** 0 for GET, 1 for POST. */
    int getMethod();

    String getUrl();

    /** The cache key; the URL unless a request says otherwise. */
    String getKey();

    /** Mutable map of the headers sent with the request. */
    Map<String, String> getHeaders();

    /** Body of a POST; null for other methods. */
    HttpEntity getPostEntity() throws AuthFailureError;

    RetryPolicy getRetryPolicy();

    /**
     * DefaultRetryPolicy's retry() grows the timeout on each call and throws once the retries are
     * used up.
     */
    void setRetryPolicy(RetryPolicy retryPolicy);

    Priority getPriority();

    void setPriority(Priority priority);

    Network getNetwork();

    void setNetwork(Network network);

    /**
     * Each request carries its own Cache. DownloadRequest passes a NoCache, so nothing is stored.
     */
    Cache getCache();

    /**
     * DownloadRequest sets this to false, and HttpHeaderParser yields no entry when the server
     * sends no-cache or no-store.
     */
    boolean shouldCache();

    void setShouldCache(boolean shouldCache);

    /** The stale cache entry that the network may revalidate (304), or null. */
    Cache.Entry getCacheEntry();

    void setCacheEntry(Cache.Entry entry);

    RequestProcessor getRequestProcessor();

    void setRequestProcessor(RequestProcessor requestProcessor);

    int getSequence();

    void setSequence(int sequence);

    Object getTag();

    void setTag(Object tag);

    ResponseListener<T> getSuccessListener();

    ResponseErrorListener getErrorListener();

    /** Runs on a dispatcher thread; failures are thrown as RequestError. */
    ResponseData performRequest() throws RequestError;

    /** Runs on a dispatcher thread and sets the Response that postResponse() delivers. */
    void parseDataToResponse(ResponseData response) throws RequestError;

    Response<T> getResponse();

    /** Posts the parsed response to the listener on the processor's handler. */
    void postResponse();

    /** Posts the error to the error listener on the processor's handler. */
    void postError(RequestError error);

    /** No callback is delivered after this. */
    void cancel();

    boolean isCanceled();

    void markDelivered();

    boolean hasHadResponseDelivered();

    /** Takes the request off its processor. */
    void finish(String tag);
}
