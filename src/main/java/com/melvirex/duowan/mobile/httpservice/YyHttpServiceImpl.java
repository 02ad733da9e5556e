/*
 * Schedules HTTP tasks across priority buckets and a thread pool, driven by messages on one
 * looper. schedule takes request or cancel objects, told apart by exact class against the two
 * classes given to the constructor. A request becomes a task in the bucket for its priority, or is
 * ignored when a matching task is already running. tryExecuteNextTask moves tasks into the pool,
 * picking a bucket at random with weights set by priority. The pool posts finished tasks to a
 * handler on the same looper, which reports or requeues each one and dispatches again. start must
 * run before schedule, because it builds every collection.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melvirex.duowan.mobile.utils.EmptyChecks;
import com.melvirex.duowan.mobile.utils.Logger2;
import com.melvirex.duowan.mobile.utils.NetworkMonitor;
import com.melvirex.duowan.mobile.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Http service implementation.<br>
 * 
 */

public final class YyHttpServiceImpl implements NetworkMonitor.NetworkListener {
	// Random number for scheduling
	private Random mRandom;

	// The working thread pool
	private YyHttpThreadPool mHttpThreadPool;
	// All pending tasks in the queue
	private HashMap<YyHttpRequestWrapper.YyHttpRequestPriority, RequestBucket> mRequestBucketList;
	// The currently executing tasks.
	private ArrayList<YyHttpTask> mExecutingTaskList;

	/**
	 * Scratch list that holds each non-empty bucket once per unit of its priority weight; it is
	 * cleared before and after each pick.
	 */
	private ArrayList<RequestBucket> mCandidateRequestBucketList;

	private BlockingQueue<Runnable> mWorkQueue;
	private Looper looper;
	
	private Class<?> requestClass;
	private Class<?> cancelClass;

	private YyHttpServiceImplHandler mHandler;

	/**
	 * Only stores the arguments; the pool, the lists and the handler stay null until start.
	 */
	public YyHttpServiceImpl(Looper looper, Class<?> requestClass, Class<?> cancelClass) {
		this.looper = null;
		this.requestClass = null;
		this.cancelClass = null;
		mWorkQueue = null;
		mHttpThreadPool = null;
		mRequestBucketList = null;
		mExecutingTaskList = null;
		mCandidateRequestBucketList = null;
		mRandom = null;
		mHandler = null;
		
		this.looper = looper;
		this.requestClass = requestClass;
		this.cancelClass = cancelClass;
	}

	/*
	 * Logic
	 */
	public final void start() {
		Logger2.verbose("YyHttpServiceImpl", "onStart");
		final int concurrent = 8;
		// The work queue is bounded at 8, but tryExecuteNextTask only submits while it is empty.
		mWorkQueue = new LinkedBlockingQueue<Runnable>(concurrent);
		mHttpThreadPool = new YyHttpThreadPool(TimeUnit.SECONDS, mWorkQueue);
		mRequestBucketList = new HashMap<YyHttpRequestWrapper.YyHttpRequestPriority, RequestBucket>();
		mExecutingTaskList = new ArrayList<YyHttpTask>();
		mCandidateRequestBucketList = new ArrayList<RequestBucket>();
		mRandom = new Random();

		// Finished tasks come back through this handler on the constructor's looper.
		mHandler = new YyHttpServiceImplHandler();
		mHttpThreadPool.setResultHandler(mHandler);
	}

	public final void schedule(Object message) {
		// Handle new http request
		if (message.getClass().equals(requestClass)) {
			YyHttpRequestWrapper.HttpRequest request = (YyHttpRequestWrapper.HttpRequest) message;

			Logger2.info("YyHttpServiceImpl", "%s.schedule",
					this);
			Logger2.info("YyHttpServiceImpl", "mUrl: %s", request.url);
			Logger2.debug("YyHttpServiceImpl", "mPriority: %s", request.priority);
			Logger2.debug("YyHttpServiceImpl", "mRetryCount: %d", request.retryCount);
			Logger2.debug("YyHttpServiceImpl", "mContextObject: %s", request.contextObject);

			// One bucket per priority, created the first time that priority is seen.
			RequestBucket bucket = mRequestBucketList.get(request.priority);
			if (bucket == null) {
				bucket = new RequestBucket(request.priority);
				mRequestBucketList.put(request.priority, bucket);
			}

			String requestUrl = request.url;
			Object contextObject = request.contextObject;

			YyHttpTask currentTask = null;
			// Test whether the url corresponding exist.
			for (int k = 0; k < mExecutingTaskList.size(); k++) {
				YyHttpTask task = mExecutingTaskList.get(k);
				String tmpUrl = task.getUrl();
				if (!EmptyChecks.isEmpty(tmpUrl)) {
					if (contextObject != null) {
						if (contextObject.equals(task.getResult().contextObject)
								&& UrlUtils.isSameUrl(tmpUrl, requestUrl)) {
							currentTask = task;
							break;
						}
					}
					else if (UrlUtils.isSameUrl(tmpUrl, requestUrl)) {
						currentTask = task;
						break;
					}
				}
				else {
					Logger2.error(this, "Null url in http request.");
				}
			}
			if (currentTask == null) {
				// This task has not ever sent. Find in mRequestBucketList. For
				// priority adjustment, just remove it from its queue, attach to
				// a new bucket.
				YyHttpTask task = findTaskByUrl(request.url);
				if (task == null) {
					task = YyHttpTask.create(request);

				}
				else {
					task.removeFromQueue();
				}

				task.attach(bucket);
				task.enqueueFirst();

				// Set attributes
				task.setRetryCount(request.retryCount);
				task.setUrl(request.url);
				task.applyRequest(request);
			}
			else {
				// Already exist.
				Logger2.verbose(this,
						"task is executing, ignore this request. %s",
						request.url);
			}

			// Runs even when the request was ignored.
			tryExecuteNextTask();
			Logger2.verbose("YyHttpServiceImpl", "download Exit:");
		}

		if (message.getClass().equals(cancelClass)) {
			// Only queued tasks are found here, so a task that is already executing keeps running.
			YyHttpTask task = findTaskByUrl(((YyHttpRequestWrapper.RequestBase)message).url);
			if (task != null) {
				task.removeFromQueue();
				task.detach();
			}
		}
	}

	/**
	 * Find the url corresponding task, cannot find in the executing list<br>
	 * because all tasks in the executing list are removed from priority queue.
	 * 
	 * @param url
	 * @return the corresponding task, return null if failed
	 */
	private YyHttpTask findTaskByUrl(final String url) {
		// Returns the first match in HashMap iteration order, which is not fixed across buckets.
		for (RequestBucket bucket : mRequestBucketList.values()) {
			for (int i = 0; i < bucket.getTasks().size(); i++) {
				YyHttpTask task = bucket.getTasks().get(i);
				if (task.getUrl().equals(url)) {
					return task;
				}
			}
		}
		return null;
	}

	private void tryExecuteNextTask() {
		Logger2.verbose("YyHttpServiceImpl", "tryExecuteNextTask Enter:");
		Logger2.debug("YyHttpServiceImpl", "mWorkQueue size: %d", mWorkQueue.size());
		// Keeps submitting while the pool's work queue stays empty, that is, while workers take
		// tasks at once; it stops when a task is left waiting or every bucket is empty.
		while (mWorkQueue.size() == 0) {
			Logger2.verbose("YyHttpServiceImpl", "takeTask Enter:");
			mCandidateRequestBucketList.clear();

			// Search priority map, construct a candidate list
			int totalCandidates = 0;
			YyHttpTask taskToExec = null;
			for (RequestBucket bucket : mRequestBucketList.values()) {
				if (bucket.getTasks().size() > 0) {
					// Example: non-empty Low and High buckets give weights 1 and 3, a total of 4,
					// and candidates of one Low and three High in map order; nextInt(4) then lands
					// on High with chance 3/4.
					totalCandidates += bucket.getPriority().getIntValue();
					for (int i = 0; i < bucket.getPriority().getIntValue(); i++) {
						mCandidateRequestBucketList.add(bucket);
					}
				}
			}

			if (totalCandidates > 0) {
				int selectIndex = mRandom.nextInt(totalCandidates);
				RequestBucket targetBucket = mCandidateRequestBucketList.get(selectIndex);

				// Takes the head of the chosen bucket and takes it off its queue before it is
				// submitted.
				taskToExec = targetBucket.getTasks().get(0);
				taskToExec.removeFromQueue();

				Logger2.debug("YyHttpServiceImpl", "take away task: %s  from queue %s",
						taskToExec, targetBucket.getPriority());

				Logger2.verbose("YyHttpServiceImpl", "takeTask Exit0:");
			}
			else {
				// No candidate
				Logger2.verbose("YyHttpServiceImpl", "takeTask Exit1:");
			}
			mCandidateRequestBucketList.clear();

			if (taskToExec == null) {
				Logger2.debug("YyHttpServiceImpl", "no task valid, break!");
				// no task valid
				break;
			}

			Logger2.debug("YyHttpServiceImpl", "sumit task: %s", taskToExec);

			if (!mHttpThreadPool.isShutdown()) {
				// The task is passed as both the runnable and the result.
				mHttpThreadPool.submit(taskToExec, taskToExec);

				Logger2.verbose("YyHttpServiceImpl", "mExecutingTaskList add:");
				mExecutingTaskList.add(taskToExec);
			}
			else {
				Logger2.error("YyHttpServiceImpl", "add task to mTaskExecutor"
						+ taskToExec.toString());
			}
		}

		Logger2.verbose("YyHttpServiceImpl", "tryExecuteNextTask Exit:");
	}

	@Override
	public final void onNetworkChanged() {
		// A network change only retries dispatch of tasks that are already queued.
		tryExecuteNextTask();
	}

	/**
	 * Runs on the service looper once for each task the pool reports as finished; msg.obj is that
	 * task.
	 */
	public class YyHttpServiceImplHandler extends Handler {
		public YyHttpServiceImplHandler() {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			Logger2.verbose("YyHttpServiceHandler", "handleMessage Enter:");

			YyHttpTask task = (YyHttpTask) msg.obj;
			Logger2.verbose("YyHttpServiceHandler", "mExecutingTaskList remove:");
			// Removed before any requeue, so a new request for the same url is no longer treated
			// as running.
			mExecutingTaskList.remove(task);
			// Success (an empty 204 answer too) and final failure are both reported; a retry is
			// reported only when it finally ends.
			if (task.getResult().result == HttpResultBase.Result.Success
					|| task.getResult().result == HttpResultBase.Result.No_Content) {
				HttpStatsReporter.reportResult(task.getResult());
			}
			else if (task.getRetryCount() > 0) {
				Logger2.debug("YyHttpServiceHandler", "retry task %s", task);

				// Re-queue the task to retry it.
				task.requeue();
			}
			else {
				Logger2.debug("YyHttpServiceHandler", "discard task %s", task);

				// Drop, report the last failure.
				HttpStatsReporter.reportResult(task.getResult());
			}

			// Runs after every outcome, so the freed pool capacity is filled from the buckets.
			tryExecuteNextTask();
			Logger2.verbose("YyHttpServiceHandler", "handleMessage Exit:");
		}
	}

}
