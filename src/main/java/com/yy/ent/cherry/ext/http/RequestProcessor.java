package com.yy.ent.cherry.ext.http;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Queue that runs requests, applies registered interceptors, and cancels by tag or filter.
 */
public abstract interface RequestProcessor {

	/**
	 * 添加请求
	 * 
	 * @param request
	 *            添加的请求
	 * @return
	 * 返回所添加的请求到请求队列
	 */
	Request add(Request request);

	/**
	 * 停止所有请求
	 * 
	 */
	void stop();

	/**
	 * 取消所有请求
	 * 
	 */
	void cancelAll();

	/**
	 * 根据Tag取消请求队列
	 * 
	 * @param tag
	 *            Tag标记
	 */
	void cancelAll(Object tag);

	/**
	 * 根据请求过滤取消请求队列
	 * 
	 * @param filter
	 *            请求过滤
	 */
	void cancelAll(RequestFilter filter);

	/**
	 * 
	 * @param request
	 *            请求完成通知
	 */
	void finish(Request request);

	Handler getHandler();

	void setHandler(Handler handler);

	/**
	 * 添加请求拦截器
	 * 
	 * @param interceptor
	 *            拦截器
	 */
	void addRequestIntercepter(RequestIntercepter interceptor);

	/**
	 * 启动请求队列
	 */
	void start();

	/**
	 * The pause state is exposed as a shared AtomicBoolean so workers can read it without locking.
	 */
	void pause();

	void resume();

	AtomicBoolean getPause();

	boolean isDebug();

	void setDebug(boolean debug);

	ByteArrayPool getByteArrayPool();

	/**
	 * Filter selecting which requests get cancelled.
	 */
	interface RequestFilter {
		/**
		 * Return true for each request that should be cancelled.
		 */
		boolean apply(Request<?> request);
	}
}
