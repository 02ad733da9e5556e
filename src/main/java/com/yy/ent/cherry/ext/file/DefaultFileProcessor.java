package com.yy.ent.cherry.ext.file;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.yy.ent.cherry.ext.http.ByteArrayPool;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultFileProcessor implements FileProcessor {

    /**
     * Number of file dispatcher threads to start.
     */
    protected static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 1;

    /**
     * Capacity passed to the ByteArrayPool built for each processor; it is read only when a
     * processor is constructed, so changing it later affects only processors created afterwards.
     */
    protected static int DEFAULT_POOL_SIZE = 4096;

    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    protected AtomicInteger mSequenceGenerator;

    /**
     * Created empty and never read or written by the code here.
     */
    protected final Map<String, Queue<FileRequest>> mWaitingRequests;

    /**
     * The set of all requests currently being processed by this FileProcessor. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any FileDispatcher.
     */
    protected final Set<FileRequest> mCurrentRequests;

    /**
     * The queue of current requests.
     */
    protected final PriorityBlockingQueue<FileRequest> mRequestQueue;

    /**
     * The file dispatchers.
     */
    protected FileDispatcher[] mFileDispatchers;

    protected final String mName;

    /**
     * The handler that we use to post file callbacks, by default on the main thread.
     */
    protected Handler mHandler;

    protected final ByteArrayPool mPool;

    /**
     * nums fixes how many dispatcher threads start() creates; zero gives a processor that queues
     * requests but never runs them. handler receives the posted callbacks and name prefixes each
     * thread's name.
     */
    public DefaultFileProcessor(int nums, Handler handler,String name) {
        this.mSequenceGenerator = new AtomicInteger();
        // Initial capacities here are sizing hints only; every collection grows as requests are
        // added.
        this.mWaitingRequests = new ArrayMap<>(3);
        this.mCurrentRequests = new HashSet<>(3);
        this.mRequestQueue = new PriorityBlockingQueue<>(5);
        this.mFileDispatchers = new FileDispatcher[nums];
        this.mHandler = handler;
        this.mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
        this.mName = name;
    }

    /**
     * Posts callbacks on the main thread through a SafeDispatchHandler.
     */
    public DefaultFileProcessor(int nums, String name) {
        this(nums, new SafeDispatchHandler(Looper.getMainLooper()), name);
    }

    public DefaultFileProcessor() {
        this(DEFAULT_NETWORK_THREAD_POOL_SIZE,"DefaultFileProcessorThread");
    }

    /**
     * Starts the dispatchers in this file.
     */
    @Override
    public void start() {
        // Quits the old dispatchers before the array slots are overwritten, so a second start()
        // does not leave earlier threads still taking from the same queue.
        stop();  // Make sure any currently running file are stop.
        // Start the file dispatchers in this pool.
        for (int i = 0; i < mFileDispatchers.length; i++) {
            // Every dispatcher shares mRequestQueue, so with several threads the requests are
            // taken by whichever thread is free, in priority order.
            FileDispatcher networkDispatcher = new FileDispatcher(mRequestQueue, mName, this);
            mFileDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Stops file dispatchers.
     */
    @Override
    public void stop() {
        // Slots are null until start() has filled them, so stop() before start() does nothing.
        for (int i = 0; i < mFileDispatchers.length; i++) {
            if (mFileDispatchers[i] != null) {
                mFileDispatchers[i].quit();
            }
        }
    }

    /**
     * Gets a sequence number.
     */
    public int getSequenceNumber() {
        // First value is 1; the counter wraps to negative after Integer.MAX_VALUE adds.
        return mSequenceGenerator.incrementAndGet();
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public ByteArrayPool getByteArrayPool() {
        return mPool;
    }

    /**
     * Cancels all pending or in-flight requests matching the given filter.
     * @param filter A filter that indicates the requests to cancel.
     */
    @Override
    public void cancelAll(FileProcessor.FileRequestFilter filter) {
        if (filter == null) {
            return;
        }
        // Iterates under the same lock add() and finish() use, so the set cannot change during the
        // loop. Cancelled requests stay in the set until finish() removes them.
        synchronized (mCurrentRequests) {
            for (FileRequest<?> request : mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    @Override
    public void cancelAll(final Object tag) {
        if (tag == null) {
            return;
        }
        cancelAll(new FileProcessor.FileRequestFilter() {
            @Override
            public boolean apply(FileRequest<?> request) {
                // Compares by identity, not equals(), so only the very tag object that was set
                // matches.
                return request.getTag() == tag;
            }
        });
    }

    @Override
    public FileRequest add(FileRequest request) {
        if (request != null) {
            // The processor is attached before the request becomes visible to a dispatcher, so a
            // dispatcher never sees a request without one.
            request.setRequestProcessor(this);

            synchronized (mCurrentRequests) {
                mCurrentRequests.add(request);
            }

            // The sequence is set before the request is queued so the priority queue's compareTo
            // sees a final value; requests added at the same moment from several threads may get
            // sequences in a different order than they reach the set.
            request.setSequence(getSequenceNumber());

            MLog.verbose("FileRequest", "Add to queue");
            mRequestQueue.add(request);

        }
        // A null request is ignored and returned as null.
        return request;
    }

    /**
     * Removes the finished file request from the current requests.
     *
     * @param request The file request to finish
     */
    public void finish(FileRequest request) {
        MLog.verbose("FileRequest", "finish");
        // Removing a request that is not in the set, or null, has no effect.
        if (request != null) {
            synchronized (mCurrentRequests) {
                mCurrentRequests.remove(request);
            }
        }
    }
}
