/*
 * Keeps one process-wide list of YYHandlers and posts each message number only to handlers with a
 * matching method, each getting its own Message that shares the same obj.
 */
package com.zalvinor.protomgr;

import com.zalvinor.base.YYHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息注册、撤销与广播（观察者模式）：原生层上报的消息按消息号投递到各YYHandler所在线程
 */
public class YYHandlerMgr {
	private static YYHandlerMgr mInstance = null;

	/**
	 * Copy-on-write lets notify2UIThreadWithMsgId iterate a snapshot while other threads add or
	 * remove handlers, without locking.
	 */
	private final CopyOnWriteArrayList<YYHandler> mHandlers = new CopyOnWriteArrayList<YYHandler>();

	public static synchronized YYHandlerMgr instance() {
		if (null == mInstance) {
			mInstance = new YYHandlerMgr();
		}
		return mInstance;
	}

	public void add(YYHandler handler) {
		if (handler != null)
			mHandlers.addIfAbsent(handler);
	}

	public void remove(YYHandler handler) {
		mHandlers.remove(handler);
	}

	public void notify2UIThreadWithMsgId(int msgId, Object obj) {
		for (YYHandler handler : mHandlers) {
			if (handler.canHandleMessage(msgId))
				handler.obtainMessage(msgId, obj).sendToTarget();
		}
	}
}
