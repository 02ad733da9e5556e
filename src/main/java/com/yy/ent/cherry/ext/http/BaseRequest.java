/*
 * Base of every request the processor runs. It stores the URL, method, headers, cache settings and
 * retry policy that BaseNetwork reads, and turns the parsed mResponse into listener calls. The
 * processor calls performRequest (which delegates to mNetwork), then parseDataToResponse to fill
 * mResponse, then postResponse; a thrown RequestError goes to postError instead. Both post methods
 * call their listener on the processor's handler and end in finish, which unregisters the request.
 * Cancelling sets a flag that is read at delivery, and it also aborts the network call in
 * progress.
 */
package com.yy.ent.cherry.ext.http;

import org.apache.http.HttpEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Common state of a request: URL, method, headers, cache, retry policy, listeners and the
 * delivery of the parsed result on the processor's handler. Subclasses parse the body in
 * parseDataToResponse().
 */
public abstract class BaseRequest<T> implements Request<T> {

    /** 0 = GET, 1 = POST. */
    protected int mMethod = 0;
    protected String mUrl;
    /**
     * A concurrent map, so BaseNetwork's iteration does not fail if headers change on another
     * thread. ConcurrentHashMap rejects null keys and values.
     */
    protected final Map<String, String> mHeader = new ConcurrentHashMap<String, String>();
    /**
     * Each request gets its own BaseNetwork, so the abort in cancel() only reaches this request's
     * call.
     */
    protected Network mNetwork = new BaseNetwork();
    protected Cache mCache;
    protected CacheController mCacheController = new DefaultCacheController();
    protected Cache.Entry mCacheEntry;
    protected boolean mShouldCache = true;
    protected RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    protected Priority mPriority = Priority.NORMAL;
    protected int mSequence;
    protected Object mTag;
    protected RequestProcessor mRequestProcessor;
    protected final AtomicBoolean mCanceled = new AtomicBoolean(false);
    /**
     * volatile so that markDelivered on a dispatcher thread is seen by readers on other threads.
     */
    protected volatile boolean mResponseDelivered = false;
    protected Response<T> mResponse;
    protected ResponseListener<T> mSuccessListener;
    protected ResponseErrorListener mErrorListener;
    protected ProgressListener mProgressListener;

    public BaseRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener) {
        this(cache, url, listener, errorListener, null);
    }

    public BaseRequest(Cache cache, String url, ResponseListener<T> listener, ResponseErrorListener errorListener,
                       ProgressListener progressListener) {
        // A null cache becomes a NoCache, so the processor can call getCache() without a null
        // check.
        mCache = cache == null ? new NoCache() : cache;
        mUrl = url;
        mSuccessListener = listener;
        mErrorListener = errorListener;
        mProgressListener = progressListener;
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * The cache key is the URL alone, so two requests to the same URL share one entry even when
     * their headers or bodies differ.
     */
    @Override
    public String getKey() {
        return mUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeader;
    }

    @Override
    public HttpEntity getPostEntity() throws AuthFailureError {
        // The GET default. POST subclasses override it to supply the body that createHttpRequest
        // attaches.
        return null;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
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
    public Network getNetwork() {
        return mNetwork;
    }

    @Override
    public void setNetwork(Network network) {
        mNetwork = network;
    }

    @Override
    public Cache getCache() {
        return mCache;
    }

    @Override
    public boolean shouldCache() {
        return mShouldCache;
    }

    @Override
    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    @Override
    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    @Override
    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }

    @Override
    public RequestProcessor getRequestProcessor() {
        return mRequestProcessor;
    }

    @Override
    public void setRequestProcessor(RequestProcessor requestProcessor) {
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
    public Object getTag() {
        return mTag;
    }

    @Override
    public void setTag(Object tag) {
        mTag = tag;
    }

    @Override
    public ResponseListener<T> getSuccessListener() {
        return mSuccessListener;
    }

    @Override
    public ResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    @Override
    public int getThreshold() {
        // 0: no limit on how many requests of this type run at once
        return 0;
    }

    @Override
    public String getThresholdType() {
        return DEFAULT_THRESHOLD_TYPE;
    }

    @Override
    public ResponseData performRequest() throws RequestError {
        // Subclasses that do not touch the network, such as the cache clean and shrink requests,
        // override this.
        return mNetwork.performRequest(this);
    }

    @Override
    public Response<T> getResponse() {
        return mResponse;
    }

    @Override
    public void postResponse() {
        // Posted rather than called directly, so the listeners run on the handler's thread, which
        // is the main thread by default.
        mRequestProcessor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked on the handler thread, so a cancel made after the dispatcher has
                // finished still suppresses the listeners.
                if (mCanceled.get()) {
                    finish("canceled-at-delivery");
                    return;
                }
                // Only an explicit failed Response reaches the error listener; a null mResponse
                // gives the success listener null.
                if (mResponse != null && !mResponse.isSuccess()) {
                    if (mErrorListener != null) {
                        mErrorListener.onErrorResponse(mResponse.error);
                    }
                } else if (mSuccessListener != null) {
                    mSuccessListener.onResponse(mResponse == null ? null : mResponse.result);
                }
                finish("done");
            }
        });
    }

    @Override
    public void postError(final RequestError error) {
        // Logged right away on the calling thread, even for a canceled request.
        HttpLog.e(error, "Request error url=%s", mUrl);
        mRequestProcessor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!mCanceled.get() && mErrorListener != null) {
                    mErrorListener.onErrorResponse(error);
                }
                // Always runs, canceled or not, so the processor drops the request.
                finish("error");
            }
        });
    }

    @Override
    public void cancel() {
        mCanceled.set(true);
        // Aborts the HTTP call in flight, if there is one. The resulting failure reaches
        // postError, whose listener call is skipped because the flag was set before the abort.
        mNetwork.abort();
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
    public void finish(String tag) {
        HttpLog.v("finish %s url=%s", tag, mUrl);
        // Null if the request never went through a processor's add.
        if (mRequestProcessor != null) {
            mRequestProcessor.finish(this);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        // With equal priorities, sequences 3 and 7 give -4, so the PriorityBlockingQueue hands out
        // the request that was added first.
        Priority left = getPriority();
        Priority right = other.getPriority();
        // Higher priority first, then first in first out.
        return left == right ? mSequence - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + mUrl + ", priority=" + mPriority + ", seq=" + mSequence + '}';
    }
}
