/*
 * Decides whether a push message is shown as a notice: a message whose extra marks loginRequired
 * is suppressed while no user is logged in, and any other message is shown.
 */
package com.yy.ent.mobile.ui.message;

import com.umeng.message.entity.UMessage;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.push.EntPushMessageHandler;

public class ShowPushMessageHandler extends EntPushMessageHandler {

    @Inject
    private UserService userService;

    public boolean isNotice(UMessage message) {
        if (!FP.empty(message.extra)) {
            String loginRequired = message.extra.get("loginRequired");
            // parseBoolean is true only for "true" in any case, so a missing or other value means
            // login is not required.
            boolean isLoginRequired = Boolean.parseBoolean(loginRequired);
            if (isLoginRequired && !userService.isLogin()) {
                return false;
            }
        }
        return true;
    }

}
