/*
 * Passes every touch to the fragment's gesture detector without consuming it.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.MotionEvent;
import android.view.View;

final class FollowTouchListener implements View.OnTouchListener {
    final FollowFragment owner;

    FollowTouchListener(FollowFragment followFragment) {
        owner = followFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        owner.gestureDetector.onTouchEvent(motionevent);
        // Returns false so the view still handles the touch itself after the detector has seen it.
        return false;
    }
}
