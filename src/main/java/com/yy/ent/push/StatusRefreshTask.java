/*
 * Runnable that calls updateStatus on the callback's PushManager when the posted registration
 * result is handled.
 */
package com.yy.ent.push;

final class StatusRefreshTask implements Runnable {
	final PushRegisterCallback callback;

	StatusRefreshTask(final PushRegisterCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.pushManager.updateStatus();
	}
}
