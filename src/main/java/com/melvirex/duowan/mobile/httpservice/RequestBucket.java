/*
 * Holds the tasks queued at one priority. The priority is fixed at construction, and getTasks
 * hands out the live list, so callers add and remove tasks on it directly.
 */
package com.melvirex.duowan.mobile.httpservice;

import java.util.ArrayList;

/**
 * group of HttpTask, a one for same priority
 * 
 */
public final class RequestBucket {

	private ArrayList<YyHttpTask> tasks;
	private YyHttpRequestWrapper.YyHttpRequestPriority priority;

	public RequestBucket(YyHttpRequestWrapper.YyHttpRequestPriority priority) {
		this.priority = priority;
		this.tasks = new ArrayList<YyHttpTask>(8);
	}

	final YyHttpRequestWrapper.YyHttpRequestPriority getPriority() {
		return priority;
	}

	final ArrayList<YyHttpTask> getTasks() {
		return tasks;
	}
}
