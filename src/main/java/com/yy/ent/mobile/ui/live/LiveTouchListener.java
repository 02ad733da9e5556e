/*
 * Passes each touch event to the fragment's touchBody.
 */
package com.yy.ent.mobile.ui.live;

import android.view.MotionEvent;
import android.view.View;

final class LiveTouchListener implements android.view.View.OnTouchListener {
   final LiveFragment fragment;

   LiveTouchListener(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {

      fragment.touchBody(event);
      // Returning false keeps the event available to the view's own handling.
      return false;
   }
}
