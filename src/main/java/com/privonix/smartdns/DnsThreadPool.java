/*
 * Wraps a thread pool that runs the DNS request tasks, logging its size on each submit and
 * exposing pool and active counts for rejection logs; its factory makes named, non-daemon,
 * normal-priority threads.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DnsThreadPool {
  private ExecutorService executor;

  DnsThreadPool() {
    // A SynchronousQueue holds no tasks, so each submit goes to an idle thread or a new one, up to
    // 140; with 140 busy, execute throws RejectedExecutionException, which callers catch. Threads
    // above the 5 core ones end after 60 idle seconds.
    executor = new ThreadPoolExecutor(5, 140, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DnsThreadFactory());
    ((ThreadPoolExecutor) executor).prestartAllCoreThreads();
  }
  
  public final int getPoolSize2() {
    return ((ThreadPoolExecutor)executor).getPoolSize();
  }

  public final int getActiveCount2() {
    return ((ThreadPoolExecutor)executor).getActiveCount();
  }

  public final int execute(Runnable task) {
    Log.i(SDnsCommon.TAG, "add task, thread size: " + ((ThreadPoolExecutor)executor).getPoolSize() +
                        " active size:"  + ((ThreadPoolExecutor)executor).getActiveCount());
    executor.execute(task);
    // Always returns 0; a rejection shows only as the thrown exception.
    return 0;
  }

  public final void shutdown() {
      executor.shutdownNow();
  }

  final static class DnsThreadFactory implements ThreadFactory {

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final ThreadGroup threadGroup;

    private final String namePrefix;

    DnsThreadFactory() {
      threadGroup = Thread.currentThread().getThreadGroup();
      namePrefix = "dnspool-thread-";
    }

    @Override
    public final Thread newThread(Runnable runnable) {

      // Threads are named dnspool-thread-1, -2 and so on; a stack size of 0 lets the platform
      // choose.
      Thread thread =
          new Thread(threadGroup, runnable, namePrefix + threadNumber.getAndIncrement(), 0);

      if (thread.isDaemon()) {
        thread.setDaemon(false);
      }
      if (thread.getPriority() != Thread.NORM_PRIORITY) {
        thread.setPriority(Thread.NORM_PRIORITY);
      }
      return thread;
    }
  }
}
