/*
 * Runs subclass work on one background HandlerThread. enqueue wraps any object in a Message, and
 * the handler passes it to processMessage on that thread in the order it was sent. start runs
 * onStart only once, after the looper exists, so onStart can use mLooper.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * A {@link YyDaemonService} is a service that runs in its own thread, exist
 * permanently.
 * 
 */
public abstract class YyDaemonService {
	/*
	 * Member fields
	 */
	private boolean mStarted = false;

	protected volatile Looper mLooper;
	private volatile ServiceHandler mServiceHandler;

	/*
	 * Logic
	 */
	public final synchronized void start() {
		// mStarted makes any later call do nothing.
		if (!mStarted) {
			mStarted = true;
			ensureHandler();
			onStart();
		}
	}

	protected abstract void onStart();

	private void ensureHandler() {
		if (mServiceHandler == null) {
			// getLooper blocks until the new thread has prepared its looper, so mLooper is set
			// before the handler is built on it.
			HandlerThread thread = new HandlerThread("YyDaemonService");
			thread.start();

			mLooper = thread.getLooper();
			mServiceHandler = new ServiceHandler(mLooper);
		}
	}

	public final void enqueue(Object element) {
		// Does not need start first: it creates the thread itself if needed, though onStart has
		// then not run.
		ensureHandler();

		Message message = mServiceHandler.obtainMessage();
		message.obj = element;
		mServiceHandler.sendMessage(message);
	}

	protected abstract void processMessage(Object message);

	/*
	 * Inner classes
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(final Looper mLooper) {
			super(mLooper);
		}

		@Override
		public final void handleMessage(final Message msg) {
			YyDaemonService.this.processMessage(msg.obj);
		}
	}
}
