/*
 * Wraps a call to VideoCacheManager.cleanUpCache for the stored manager in a Runnable.
 */
package com.yy.ent.mobile.ui.video;

final class CacheCleanTask implements Runnable {
    final VideoCacheManager cacheManager;

    CacheCleanTask(VideoCacheManager manager) {
        cacheManager = manager;
    }

    public final void run() {
        VideoCacheManager.cleanUpCache(cacheManager);
    }
}
