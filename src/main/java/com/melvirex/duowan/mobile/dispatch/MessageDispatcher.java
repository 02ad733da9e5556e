/*
 * Routes reports from a service class to every Handler registered for that class. addHandler keeps
 * one list per class, removeHandler drops a handler from it, and dispatch posts a Message to each
 * Handler's own thread. The lists are copy-on-write, so dispatch walks a snapshot while handlers
 * are added or removed from other threads.
 */
package com.melvirex.duowan.mobile.dispatch;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands what a service reports (a message code and its object) to the handlers that listen to
 * that service: each gets a Message with what = code and obj = the object.
 */
public final class MessageDispatcher {
	/**
	 * Keyed by the reporting class. A list, once created, stays in the map even after its last
	 * handler is removed.
	 */
	private static final Map<Class<?>, List<Handler>> handlers = new ConcurrentHashMap<Class<?>, List<Handler>>();

	public static void addHandler(Class<?> source, Handler handler) {
		List<Handler> list = handlers.get(source);
		if (list == null) {
			list = new CopyOnWriteArrayList<Handler>();
			handlers.put(source, list);
		}
		list.add(handler);
	}

	public static void removeHandler(Class<?> source, Handler handler) {
		List<Handler> list = handlers.get(source);
		if (list != null) {
			list.remove(handler);
		}
	}

	public static void dispatch(Class<?> source, int what, Object obj) {
		List<Handler> list = handlers.get(source);
		if (list != null) {
			for (Handler handler : list) {
				// Each handler gets its own Message instance, with the handler as target and the
				// same what and obj.
				Message.obtain(handler, what, obj).sendToTarget();
			}
		}
	}
}
