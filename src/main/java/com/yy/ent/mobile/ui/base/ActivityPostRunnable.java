/*
 * First step of the onReady chain started in ShowActivity.onCreate: when run, it posts a
 * ReadyRunnable to the activity's handler.
 */
package com.yy.ent.mobile.ui.base;

final class ActivityPostRunnable implements Runnable {

	final ShowActivity activity;

	ActivityPostRunnable(ShowActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.getHandler().post(new ReadyRunnable(this));
	}
}
