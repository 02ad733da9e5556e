/*
 * Timer task that, on each run, sends message 1 to the view's handler, so the work runs on the
 * handler's thread and not the `Timer` thread.
 */
package com.yy.ent.mobile.ui.musiclist;

import java.util.TimerTask;

final class RingAnimationTask extends TimerTask {
	
	final RingImageView view;
	
	RingAnimationTask(RingImageView view){
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.handler.sendEmptyMessage(1);
	}

}
