/*
 * One shared cached pool runs platform tasks. It creates threads on demand and reuses idle ones.
 */
package com.privonix.platform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//平台任务线程池
final class ThreadPool {
	private static final ThreadPool sInstance = new ThreadPool();

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	static ThreadPool getInstance() {
		return sInstance;
	}

	void addTask(Runnable task) {
		mExecutor.execute(task);
	}
}
