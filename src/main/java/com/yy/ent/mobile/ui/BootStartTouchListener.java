/*
 * Touch listener for the boot screen that calls setOrgDuration(true) on the activity's duration
 * view whenever it is touched.
 */
package com.yy.ent.mobile.ui;

import android.view.MotionEvent;
import android.view.View;

final class BootStartTouchListener
        implements View.OnTouchListener {
    final BootStartActivity activity;

    BootStartTouchListener(BootStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        activity.durationView.setOrgDuration(true);
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
