/*
 * Push gate that lets a message through unless its extras mark it as needing login, when
 * UserService decides.
 */
package com.yy.ent.mobile.ui.message;

import com.umeng.message.entity.UMessage;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.push.EntPushMessageHandler;

/**
 * Filters push message, disallow user's undesirable message
 *
 */
public final class MessagePushFilter extends EntPushMessageHandler {

	@Inject
	private UserService userService;

	@Override
	public boolean isMessageAllowed(UMessage message) {
		if (FP.empty(message.extra)) {
			return true;
		}

		// parseBoolean is true only for "true" in any letter case, so a missing or other value
		// allows the message.
		boolean needLogin = Boolean.parseBoolean(message.extra
				.get("loginRequired"));
		return needLogin ? userService.isAllowRevMsg() : true;
	}
}
