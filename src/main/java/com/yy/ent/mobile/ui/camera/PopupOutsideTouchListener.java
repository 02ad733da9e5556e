/*
 * Touch listener on the leave popup's content view. It dismisses the popup when a finger lifts
 * above the top of the leave panel, and it consumes every touch.
 */
package com.yy.ent.mobile.ui.camera;

import android.view.MotionEvent;
import android.view.View;

import com.yy.ent.show.ui.R;

final class PopupOutsideTouchListener implements View.OnTouchListener {

    final LeaveActivityPopup popup;
    
    PopupOutsideTouchListener(LeaveActivityPopup pp) {
        super();
        this.popup = pp;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        popup.onDismiss();
        int top = popup.contentView.findViewById(R.id.leave).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Both values are in content-view coordinates. Example: with the panel top at 400, a
            // release at y 250 dismisses the popup and a release at 500 keeps it open.
            if (y < top) {
                popup.dismiss();
            }
        }
        return true;
    }
}
