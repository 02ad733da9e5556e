/*
 * Thread pool with 3 core threads and up to 6 in total, where threads beyond the core are kept for
 * 30 units of the given time unit while idle. After each task finishes, it posts the finished
 * YyHttpTask to the handler set through setResultHandler. Without a handler, finished tasks are
 * dropped silently.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool running HTTP tasks and posting each finished task to the result handler.
 */
public final class YyHttpThreadPool extends ThreadPoolExecutor
{
	private YyHttpServiceImpl.YyHttpServiceImplHandler resultHandler = null;

    public YyHttpThreadPool(TimeUnit timeUnit, BlockingQueue<Runnable> workQueue)
	{
		// Threads beyond the first 3 are added only when the supplied work queue refuses a task,
		// so the queue type decides whether the pool ever grows.
		super(3, 6, 30, timeUnit, workQueue);
	}

	public final void setResultHandler(YyHttpServiceImpl.YyHttpServiceImplHandler handler)
	{
		resultHandler = handler;
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected final void afterExecute(Runnable r, Throwable t)
	{
		Log.v("YyHttpService", "afterExecute Enter:");
		super.afterExecute(r, t);
		try
		{
			// Expects a FutureTask whose get returns the YyHttpTask itself. get does not block
			// here, because the task has finished running before afterExecute is called. Any other
			// Runnable, or a task that threw, ends in the catch, and no message is posted.
			FutureTask future = (FutureTask) r;
            YyHttpTask result = (YyHttpTask) future.get();
			
			if (resultHandler != null)
			{
				Message resultMessage = resultHandler.obtainMessage();
				resultMessage.obj = result;
				resultHandler.sendMessage(resultMessage);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.v("YyHttpService", "afterExecute Exit:");
	}
}
