/*
 * Second step of the chain: runs on the activity's handler and calls the activity's onReady hook.
 */
package com.yy.ent.mobile.ui.base;

final class ReadyRunnable implements Runnable {
	final ActivityPostRunnable outer;

	ReadyRunnable(ActivityPostRunnable outer) {
		super();
		this.outer = outer;
	}

	@Override
	public final void run() {
		outer.activity.onReady();
	}
}
