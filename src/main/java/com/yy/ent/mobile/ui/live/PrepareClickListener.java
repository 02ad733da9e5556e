/*
 * Hides the prepare fragment's keyboard on any click, whichever view the listener is attached to.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;

final class PrepareClickListener implements android.view.View.OnClickListener {
   final LivePrepareFragment fragment;

   PrepareClickListener(LivePrepareFragment livepreparefragment) {
      super();
      this.fragment = livepreparefragment;
   }

   @Override
   public final void onClick(View v) {
      fragment.hideKeyboard();
   }
}
