/*
 * Closes the popup when a touch lifts above its leave view's top edge, and consumes every touch on
 * the content view.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.MotionEvent;
import android.view.View;

import com.yy.ent.show.ui.R;

final class OutsideTouchListener implements View.OnTouchListener {
    final FollowMorePopup popup;

    OutsideTouchListener(FollowMorePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int height = popup.contentView.findViewById(R.id.leave).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // For example, with the leave view's top at 300, a release at y 120 dismisses the
            // popup and a release at 350 does not.
            if (y < height) {
                popup.dismiss();
            }
        }
        return true;
    }
}
