/*
 * Forwards every touch on the preview fragment's root view to the host activity's
 * dispatchTouchEvent and returns false, so the view itself does not consume the event.
 */
package com.yy.ent.mobile.ui.camera;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {

    final PreviewFragment fragment;
    
    PreviewTouchListener(PreviewFragment f) {
        super();
        this.fragment = f;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        fragment.activity.dispatchTouchEvent(event);
        return false;
    }
}
