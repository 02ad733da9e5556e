/*
 * Forwards download progress and finished task results to YyHttpDaemonService as MessageDispatcher
 * messages. Each result's message code is picked from its exact runtime class.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.melvirex.duowan.mobile.dispatch.MessageDispatcher;

/**
 * Reports download progress and task results to {@link YyHttpDaemonService}.
 */
public final class HttpStatsReporter
{
	public static void reportProgress(HttpProgress progress)
	{
		MessageDispatcher.dispatch(YyHttpDaemonService.class, 4, progress.copy());
	}

	public static void reportResult(HttpResultBase result)
	{
		// The check uses equals on the class, so a subclass of these three result types, or any
		// other type, matches no branch and is not dispatched.
		if (result.getClass().equals(YyHttpRequestWrapper.StatusResult.class) == true)
		{
			MessageDispatcher.dispatch(YyHttpDaemonService.class, 1, result);
		}
		else if (result.getClass().equals(YyHttpRequestWrapper.ErrorResult.class) == true)
		{
			MessageDispatcher.dispatch(YyHttpDaemonService.class, 2, result);
		}
		else if (result.getClass().equals(YyHttpRequestWrapper.ResponseResult.class))
		{
			MessageDispatcher.dispatch(YyHttpDaemonService.class, 3, result);
		}
	}
}
