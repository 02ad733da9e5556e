/*
 * Click handler for the main screen's menu. The camera item opens the camera screen. The live item
 * opens live preparation for a logged-in user and the login screen otherwise.
 */
package com.yy.ent.mobile.ui;

import android.view.View;

import com.yy.ent.mobile.ui.camera.CameraActivity;
import com.yy.ent.mobile.ui.live.LivePrepareActivity;
import com.yy.ent.mobile.ui.login.LoginActivity;
import com.yy.ent.show.ui.R;

final class MenuClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    MenuClickListener(MainActivity mainactivity) {
        activity = mainactivity;
    }


    @Override
    public final void onClick(View view) {
        int i = view.getId();
        if (i == R.id.menu_camera) {
            activity.startActivity(CameraActivity.class);
        } else if (i == R.id.menu_live) {
            if (!activity.userService.isLogin()) {
                activity.startActivity(LoginActivity.class);
            } else {
                activity.startActivity(LivePrepareActivity.class);
            }
        }
        // This runs for every click, including ids that match neither item, so the menu always
        // closes afterwards.
        activity.closeMenu();
    }


}
