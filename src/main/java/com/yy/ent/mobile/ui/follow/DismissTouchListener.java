/*
 * Closes the delete popup when a finger is lifted above the panel, using the top of the leave view
 * as the boundary.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.MotionEvent;
import android.view.View;

import com.yy.ent.show.ui.R;

final class DismissTouchListener implements View.OnTouchListener{
    final DeleteWindow owner;

    DismissTouchListener(DeleteWindow deleteWindow) {
        owner = deleteWindow;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int height = owner.contentView
                .findViewById(R.id.leave).getTop();
        int y = (int) event.getY();
        // a tap above the panel closes the window
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                owner.dismiss();
            }
        }
        // Returning true consumes every touch on the content view, whether or not the popup is
        // dismissed.
        return true;
    }
}
