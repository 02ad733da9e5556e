/*
 * Runnable that calls prepareStartMain and then leaves the boot screen, opening the main screen
 * for a logged-in user and the login screen otherwise.
 */
package com.yy.ent.mobile.ui;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.ui.login.LoginActivity;

final class StartMainTask implements Runnable {
    final BootStartActivity activity;

    StartMainTask(BootStartActivity bootstartactivity) {
        activity = bootstartactivity;
    }


    @Override
    public final void run() {
        activity.prepareStartMain();
        // A failed start is only logged; the finally block finishes the boot activity whether or
        // not a screen opened.
        try {
            if (activity.userService.isLogin()) {
                activity.startActivity(MainActivity.class);
            } else {
                activity.startActivity(LoginActivity.class);
            }
        } catch (Exception e) {
            MLog.error(this, "startMainTask error:" + e);
        } finally {
            activity.finish();
        }
    }


}
