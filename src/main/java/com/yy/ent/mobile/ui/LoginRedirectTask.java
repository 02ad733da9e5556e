/*
 * Runnable that sends the user from the main screen to the login screen and finishes the main
 * activity, so it is not left behind.
 */
package com.yy.ent.mobile.ui;

import com.yy.ent.mobile.ui.login.LoginActivity;

final class LoginRedirectTask implements Runnable {
    final MainActivity activity;

    LoginRedirectTask(MainActivity mainactivity) {
        activity = mainactivity;
    }


    @Override
    public final void run() {
        activity.startActivity(LoginActivity.class);
        activity.finish();
    }


}
