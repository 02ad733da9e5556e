/*
 * Finishes the activity it was given when run, so closing it can be scheduled as a task.
 */
package com.yy.ent.mobile.ui.fan;

final class FinishActivityRunnable implements Runnable {
	final FansActivity activity;
	FinishActivityRunnable(FansActivity _activity){
		activity = _activity;
	}
	@Override
	public void run() {
		activity.finish();
	}
	
}
