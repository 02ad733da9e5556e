/*
 * Keeps one shared daemon instance that, when started, creates three YyHttpServiceImpl workers on
 * its looper, each given two request classes, and passes every incoming message to all three.
 * Callers get the instance through ensureHandler, which starts it. A message that arrives before
 * onStart has created the workers hits a null worker, and that exception is caught and dropped.
 * The temporary file name used by downloads is also derived here.
 */
package com.melvirex.duowan.mobile.httpservice;

import android.util.Log;

import com.melvirex.duowan.mobile.utils.EmptyChecks;

public class YyHttpDaemonService extends YyDaemonService
{
	private static final YyHttpDaemonService INSTANCE = new YyHttpDaemonService();

	public static YyHttpDaemonService ensureHandler()
	{
		INSTANCE.start();
		return INSTANCE;
	}

	public static String getTempPath(String path)
	{
		// For "a/b.apk" this gives "a/b.apk.tmp"; when EmptyChecks.isEmpty reports the path as
		// empty, the result is null.
		return !EmptyChecks.isEmpty(path) ? (path + ".tmp") : null;
	}

	/**
	 * Push to queue, never throw runtime exceptions
	 * @param msg receive message
	 */
	@Override
	final protected void processMessage(Object msg)
	{
		try
		{
			// All three calls share one try block, so an exception from an earlier worker keeps
			// the later workers from receiving the message.
			this.primaryService.schedule(msg);
			this.secondaryService.schedule(msg);
			this.tertiaryService.schedule(msg);
		} catch (Exception e)
		{
		}
	}

	@Override
	final protected void onStart()
	{
		Log.v("YyHttpService", "doStart");
		// Each worker is built on the daemon's mLooper, so onStart must run after the looper
		// exists.
		this.primaryService = new YyHttpServiceImpl(mLooper, YyHttpRequestWrapper.BatchRequest.class, YyHttpRequestWrapper.ResumeRequest.class);
		this.primaryService.start();

		this.secondaryService = new YyHttpServiceImpl(mLooper, YyHttpRequestWrapper.DirectRequest.class, YyHttpRequestWrapper.CancelRequest.class);
		this.secondaryService.start();

		this.tertiaryService = new YyHttpServiceImpl(mLooper, YyHttpRequestWrapper.FormRequest.class, YyHttpRequestWrapper.PauseRequest.class);
		this.tertiaryService.start();
	}

	private YyHttpServiceImpl primaryService = null;
	private YyHttpServiceImpl secondaryService = null;
	private YyHttpServiceImpl tertiaryService = null;
}
