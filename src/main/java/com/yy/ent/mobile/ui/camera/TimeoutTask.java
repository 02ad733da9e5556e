/*
 * Timer tick that runs once per second on the Timer thread; it counts elapsed seconds and, at the
 * limit, hands the timeout work to the manager's handler.
 */
package com.yy.ent.mobile.ui.camera;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	final UpdateManager owner;

	TimeoutTask(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.elapsedSeconds++;
		if (owner.elapsedSeconds >= owner.timeoutSeconds) {
			owner.handler.post(new TimeoutRunnable(this));
		}
	}
}
