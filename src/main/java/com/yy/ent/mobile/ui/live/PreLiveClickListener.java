/*
 * Calls the pre-live fragment's onComplete on any click, whichever view was clicked.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;

final class PreLiveClickListener implements android.view.View.OnClickListener {
   final PreLiveFragment fragment;

   PreLiveClickListener(PreLiveFragment prelivefragment) {
      super();
      this.fragment = prelivefragment;
   }

   @Override
   public final void onClick(View v) {
      fragment.onComplete();
   }
}
