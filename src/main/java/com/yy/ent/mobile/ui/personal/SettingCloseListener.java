/*
 * Click handler that finishes the owning SettingActivity, closing that screen.
 */
package com.yy.ent.mobile.ui.personal;

import android.view.View;

final class SettingCloseListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingCloseListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
