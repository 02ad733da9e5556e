/*
 * Touch handler for DeleteCommentPopupWindow's content. A finger release above the top edge of the
 * leave view dismisses the popup.
 */
package com.yy.ent.mobile.ui.comment;

import android.view.MotionEvent;
import android.view.View;

import com.yy.ent.show.ui.R;

final class PopupTouchListener implements View.OnTouchListener {
    final DeleteCommentPopupWindow popup;
    
    PopupTouchListener(DeleteCommentPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The leave view's top is the threshold. For example, with a top of 300, a release at y
        // 120 dismisses the popup and a release at y 350 does not.
        int height = popup.contentView.findViewById(R.id.leave).getTop();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                popup.dismiss();
            }
        }
        // Returning true consumes every touch event on the content view.
        return true;
    }

}
