package com.yy.ent.mobile.ui.personal;

import android.view.View;

/**
 * Click handler that finishes the owning NotifyActivity, closing that screen.
 */
final class NotifyCloseListener implements View.OnClickListener {
    final NotifyActivity activity;

    NotifyCloseListener(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
