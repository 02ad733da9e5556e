/*
 * Schedules requests on a fixed set of Dispatcher threads that all take from one
 * PriorityBlockingQueue ordered by each request's compareTo. add runs the intercepters, registers
 * the request in mCurrentRequests, stamps a sequence and queues it. A dispatcher waits out any
 * pause, takes the request, acquires its threshold semaphore and runs process, which answers from
 * the cache or the network and posts the result. The request's finish call removes it from
 * mCurrentRequests, the set that cancelAll walks. Nothing is processed until start is called.
 */
package com.yy.ent.cherry.ext.http;

import android.os.Handler;
import android.os.Looper;

import com.yy.ent.cherry.util.SafeDispatchHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on a fixed number of dispatcher threads that share one priority queue. Each
 * dispatcher answers a request from its cache while the entry is fresh, else performs it, stores
 * the parsed entry in the cache and posts the result on the handler (the main thread by default).
 * Requests of one threshold type run at most getThreshold() at a time (0 = no limit).
 */
public class DefaultRequestProcessor implements RequestProcessor {

    /**
     * Byte limit of the shared ByteArrayPool. With BaseNetwork's 4096-byte buffers, this keeps at
     * most one pooled buffer: a second would make the total 8192 and evict the older one.
     */
    private static final int DEFAULT_POOL_SIZE = 4096;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Guarded by its own monitor. It holds a request from add until finish, whether the request is
     * queued, running or waiting for delivery.
     */
    private final Set<Request> mCurrentRequests = new HashSet<Request>();
    private final PriorityBlockingQueue<Request> mRequestQueue = new PriorityBlockingQueue<Request>();
    private final List<RequestIntercepter> mIntercepters = new ArrayList<RequestIntercepter>();
    /**
     * One semaphore per threshold type, created on first use with the permit count of the first
     * request of that type that is seen.
     */
    private final ConcurrentHashMap<String, Semaphore> mThresholds = new ConcurrentHashMap<String, Semaphore>();
    private final AtomicBoolean mPause = new AtomicBoolean(false);
    private final ByteArrayPool mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
    private final Dispatcher[] mDispatchers;
    private final String mName;
    private Handler mHandler;
    private boolean mDebug;

    public DefaultRequestProcessor(int threadCount, String name) {
        // Delivers on the main thread by default.
        this(threadCount, name, new SafeDispatchHandler(Looper.getMainLooper()));
    }

    public DefaultRequestProcessor(int threadCount, String name, Handler handler) {
        // Only the array is sized here; start() creates the threads.
        mDispatchers = new Dispatcher[threadCount];
        mName = name;
        mHandler = handler;
    }

    @Override
    public Request add(Request request) {
        if (request == null) {
            return null;
        }
        synchronized (mIntercepters) {
            for (RequestIntercepter intercepter : mIntercepters) {
                // An intercepter that returns false stops the request: it is returned unqueued and
                // unregistered, with no processor set, so this processor never calls its
                // listeners.
                if (!intercepter.onIntercept(request)) {
                    HttpLog.v("Request intercepted %s", request);
                    return request;
                }
            }
        }
        request.setRequestProcessor(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        // The sequence is set before queueing because the queue orders by it; two NORMAL requests
        // stamped 5 and 6 run in that order.
        request.setSequence(mSequenceGenerator.incrementAndGet());
        mRequestQueue.add(request);
        return request;
    }

    @Override
    public void start() {
        // Quits any earlier dispatchers before creating new ones.
        stop();
        for (int i = 0; i < mDispatchers.length; i++) {
            mDispatchers[i] = new Dispatcher(mName + i);
            mDispatchers[i].start();
        }
    }

    @Override
    public void stop() {
        for (Dispatcher dispatcher : mDispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    @Override
    public void cancelAll() {
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    @Override
    public void cancelAll(final Object tag) {
        // A null tag cancels nothing, instead of matching untagged requests.
        if (tag == null) {
            return;
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Tags are compared by identity, not with equals.
                return request.getTag() == tag;
            }
        });
    }

    @Override
    public void cancelAll(RequestFilter filter) {
        // BaseRequest.cancel only sets a flag and aborts the network call; it does not call
        // finish. The set is therefore not changed while this loop iterates over it.
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    @Override
    public void finish(Request request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void addRequestIntercepter(RequestIntercepter interceptor) {
        synchronized (mIntercepters) {
            mIntercepters.add(interceptor);
        }
    }

    @Override
    public void pause() {
        // Takes effect when a dispatcher next reaches its pause check; a request that has already
        // been taken still runs.
        mPause.set(true);
    }

    @Override
    public void resume() {
        // The flag is set and the notify sent under the monitor the dispatchers wait on, so a
        // dispatcher cannot check the flag and then miss the wakeup.
        synchronized (mPause) {
            mPause.set(false);
            mPause.notifyAll();
        }
    }

    @Override
    public AtomicBoolean getPause() {
        return mPause;
    }

    @Override
    public boolean isDebug() {
        return mDebug;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public ByteArrayPool getByteArrayPool() {
        return mPool;
    }

    private Semaphore thresholdOf(Request<?> request) {
        // Zero or a negative value means no limit and no semaphore.
        if (request.getThreshold() <= 0) {
            return null;
        }
        String type = request.getThresholdType() == null
                ? Thresholdable.DEFAULT_THRESHOLD_TYPE : request.getThresholdType();
        Semaphore semaphore = mThresholds.get(type);
        // putIfAbsent followed by get makes racing dispatchers share whichever semaphore was
        // stored first. The permit count comes from that first request, so later getThreshold
        // values for the same type have no effect.
        if (semaphore == null) {
            mThresholds.putIfAbsent(type, new Semaphore(request.getThreshold()));
            semaphore = mThresholds.get(type);
        }
        return semaphore;
    }

    /**
     * One request from start to delivery, on the calling dispatcher thread.
     */
    private void process(Request request) {
        // A request canceled while it waited in the queue is finished without any listener call.
        if (request.isCanceled()) {
            request.finish("canceled-at-take");
            return;
        }
        try {
            // With caching off the entry is null, so the network is always used.
            Cache.Entry entry = request.shouldCache() ? request.getCache().get(request.getKey()) : null;
            // An expired entry is not discarded. It is handed to the request so BaseNetwork can
            // send conditional headers and fill a 304 from it. refreshNeeded is not consulted
            // here.
            if (entry != null && !entry.isExpired()) {
                HttpLog.v("cache hit %s", request.getUrl());
                // A cache hit is reported as status 200 with true as the last argument, as
                // BaseNetwork does for a 304.
                request.parseDataToResponse(new ResponseData(200, entry.data, entry.responseHeaders, true));
            } else {
                request.setCacheEntry(entry);
                ResponseData data = request.performRequest();
                request.parseDataToResponse(data);
                Response<?> response = request.getResponse();
                // Stored only when the parser produced a cacheEntry; a parser that leaves it null
                // keeps the response out of the cache.
                if (request.shouldCache() && response != null && response.cacheEntry != null) {
                    request.getCache().put(request.getKey(), response.cacheEntry);
                }
            }
            // Marked before posting, so the flag is set even if the request is canceled before
            // delivery runs.
            request.markDelivered();
            request.postResponse();
        } catch (RequestError e) {
            request.postError(e);
        } catch (Exception e) {
            HttpLog.e(e, "Unhandled exception %s", e.toString());
            request.postError(new RequestError(e));
        }
    }

    private class Dispatcher extends Thread {
        /**
         * volatile so that quit() from another thread is seen by run().
         */
        private volatile boolean mQuit = false;

        Dispatcher(String name) {
            super(name);
        }

        void quit() {
            mQuit = true;
            // The interrupt breaks a blocking take() or wait(). If mQuit were not set, the loop
            // would simply resume.
            interrupt();
        }

        @Override
        public void run() {
            // Background priority, so the dispatchers compete less with the UI thread for CPU.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                Request request;
                Semaphore threshold = null;
                try {
                    synchronized (mPause) {
                        while (mPause.get()) {
                            mPause.wait();
                        }
                    }
                    // Blocks until a request is queued. The pause is checked only before the take,
                    // not while waiting.
                    request = mRequestQueue.take();
                } catch (InterruptedException e) {
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
                threshold = thresholdOf(request);
                if (threshold != null) {
                    // This wait ignores interrupts, so quit() does not end it; the thread can only
                    // leave after the request has been processed.
                    threshold.acquireUninterruptibly();
                }
                try {
                    process(request);
                } finally {
                    if (threshold != null) {
                        // Released in finally so a thrown error cannot keep a permit. The release
                        // happens when process returns, which is before the posted delivery runs
                        // on the handler.
                        threshold.release();
                    }
                }
            }
        }
    }
}
