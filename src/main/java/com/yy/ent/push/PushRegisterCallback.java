/*
 * Registration callback owned by PushManager. It ignores the token it is given and posts a
 * StatusRefreshTask to the manager's handler, which rereads the id from the agent.
 */
package com.yy.ent.push;

import com.umeng.message.IUmengRegisterCallback;

final class PushRegisterCallback implements IUmengRegisterCallback {
	final PushManager pushManager;

	PushRegisterCallback(final PushManager pushManager) {
		this.pushManager = pushManager;
	}

	@Override
	public final void onRegistered(String token) {
		pushManager.handler.post(new StatusRefreshTask(this));
	}
}
