/*
 * Runs after a cache clear on the setting screen: shows a success toast, then refreshes the cache
 * size view.
 */
package com.yy.ent.mobile.ui.personal;

final class CacheClearDoneRunnable implements Runnable {
	final CacheClearThread thread;
	
	CacheClearDoneRunnable(CacheClearThread thread) {
		this.thread = thread;
	}
	
	@Override
    public final void run() {
        this.thread.activity.toast("清除成功");
        this.thread.activity.updateCacheView();
    }
}
