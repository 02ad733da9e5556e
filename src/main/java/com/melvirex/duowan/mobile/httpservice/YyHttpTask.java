/*
 * Base class for the HTTP tasks. create chooses the subclass from the exact request class,
 * applyRequest copies the URL and context object into the subclass's result, and run calls the
 * subclass's execute. A task can be attached to a RequestBucket, and then it can put itself at the
 * head of that bucket's task list, remove itself, or re-add itself at the tail while retries
 * remain.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Define all basic operations in multiple HTTP tasks, such as task operation, task control,
 * task processing
 */
public abstract class YyHttpTask implements Runnable
{
	public final static int SHORT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10L);
	public final static int LONG_TIMEOUT_MS  = (int) TimeUnit.SECONDS.toMillis(60L);

	public static YyHttpTask create(YyHttpRequestWrapper.HttpRequest request)
	{
		YyHttpTask task = null;
		// Only an exact class match counts: subclasses of these request types, and any other type,
		// produce null.
		if (request.getClass().equals(YyHttpRequestWrapper.BatchRequest.class))
		{
			task = new YyHttpDownloadTask();
		}
		else if (request.getClass().equals(YyHttpRequestWrapper.DirectRequest.class))
		{
			task = new YyHttpQueryTask();
		}
		else if (request.getClass().equals(YyHttpRequestWrapper.FormRequest.class))
		{
			task = new HttpFormSubmitTask();
		}
		return task;
	}

	public final void attach(RequestBucket bucket)
	{
		detach();
		// Only the newest bucket is kept; attaching a second bucket replaces the first without
		// touching either task list.
		mOwnedBucket = bucket;
	}

	public final void detach()
	{
		if (mOwnedBucket != null)
		{
			mOwnedBucket = null;
		}
	}

	public final void enqueueFirst()
	{
		if (mOwnedBucket != null)
		{
			mOwnedBucket.getTasks().add(0, this);
		}
	}

	public final void removeFromQueue()
	{
		if (mOwnedBucket != null)
		{
			mOwnedBucket.getTasks().remove(this);
		}
	}

	public final void setRetryCount(int count)
	{
		mRetryCount = count;
	}

	public final int getRetryCount()
	{
		return mRetryCount;
	}

	public final void setUrl(String url)
	{
		mUrl = url;
	}

	public final String getUrl()
	{
		return mUrl;
	}

	public final void requeue()
	{
		Log.v("YyHttpTaskBase", "backToQueue Enter:");
		// Example: with a retry count of 2, two calls re-add the task and leave the count at 0,
		// and a third call adds nothing. A positive count needs an attached bucket, because
		// mOwnedBucket is used here without a null check.
		if (mRetryCount > 0)
		{
			// Add to tail of the queue, then use up one retry.
			mOwnedBucket.getTasks().add(this);
			mRetryCount--;
		}
		Log.v("YyHttpTaskBase", "backToQueue Exit:");
	}

	/**
	 * Execute the runnable operation actually.
	 */
	@Override
	public void run()
	{
		execute();
	}

	//==================================================
	// Template methods
	//==================================================

	abstract protected void execute();

	abstract public HttpResultBase getResult();

	//==================================================
	// Utility methods
	//==================================================

	protected static boolean isSuccessCode(int statusCode)
	{
		// Integer division maps 200 through 299 to 2, so every 2xx code counts, including 204 and
		// 206.
		return (statusCode / 100 == 2);
	}

	protected void applyRequest(YyHttpRequestWrapper.HttpRequest request)
	{
		// Writes through getResult, so the values go into whichever result object the subclass
		// returns.
		getResult().url = request.url;
		getResult().contextObject = request.contextObject;
	}

	protected static String readStreamToString(InputStream inputStream) throws Exception
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int readLen = 0;
		while ((readLen = inputStream.read(buffer)) != -1)
		{
			baos.write(buffer, 0, readLen);
		}
		// The caller's stream is closed here once it has been read to the end.
		inputStream.close();
		byte[] byteArray = baos.toByteArray();
		baos.close();

		// No charset is given, so the bytes are decoded with the platform default charset.
		return new String(byteArray);
	}

	private String mUrl = null;
	private RequestBucket mOwnedBucket = null;
	private int mRetryCount = 0;
}
