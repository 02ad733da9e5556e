/*
 * Runnable that leaves the boot screen: it opens the main screen for a logged-in user and the
 * login screen otherwise, then finishes the boot activity.
 */
package com.yy.ent.mobile.ui;

import com.yy.ent.mobile.ui.login.LoginActivity;

final class BootStartNavTask implements Runnable {
    final BootStartActivity activity;

    BootStartNavTask(BootStartActivity bootstartactivity) {
        activity = bootstartactivity;
    }


    @Override
    public final void run() {
        if (activity.userService.isLogin()) {
            activity.startActivity(MainActivity.class);
        } else {
            activity.startActivity(LoginActivity.class);
        }
        // Finishing after either start keeps the boot screen off the back stack.
        activity.finish();
    }


}
