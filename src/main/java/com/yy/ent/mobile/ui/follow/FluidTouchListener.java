/*
 * Dismisses its fluid popup on any touch event, including the first down.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.MotionEvent;
import android.view.View;

final class FluidTouchListener implements View.OnTouchListener{
    final FluidPopupWindow owner;

    FluidTouchListener(FluidPopupWindow fluidPopupWindow) {
        owner = fluidPopupWindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        owner.dismiss();
        // Returning true consumes the event so nothing underneath receives it.
        return true;
    }
}
