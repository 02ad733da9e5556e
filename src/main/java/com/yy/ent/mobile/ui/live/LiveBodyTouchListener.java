/*
 * Forwards every touch on the live body to the fragment's touchBody.
 */
package com.yy.ent.mobile.ui.live;

import android.view.MotionEvent;
import android.view.View;

final class LiveBodyTouchListener implements android.view.View.OnTouchListener {
   final LiveFragment fragment;

   LiveBodyTouchListener(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {

      fragment.touchBody(event);
      // Returning false leaves the event unconsumed, so the touched view still handles it.
      return false;
   }
}
