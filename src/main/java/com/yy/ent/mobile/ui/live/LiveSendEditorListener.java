/*
 * Makes the keyboard's send action (id 4, EditorInfo.IME_ACTION_SEND) click the fragment's send
 * button, so that button's own click handler does the sending.
 */
package com.yy.ent.mobile.ui.live;

import android.view.KeyEvent;
import android.widget.TextView;

final class LiveSendEditorListener implements android.widget.TextView.OnEditorActionListener {
   final LiveFragment fragment;

   LiveSendEditorListener(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      boolean ret = false;
      switch(actionId) {
        case 4:
           fragment.send.performClick();
           ret = true;
           break;
      }
      // Other actions return false, which leaves them to the default handling.
      return ret;
   }
}
