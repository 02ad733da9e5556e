/*
 * Removes the clicked view itself from the activity's tagGroud, so each tag view this listener is
 * set on deletes itself when tapped.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;

final class TagRemoveClickListener implements android.view.View.OnClickListener {
   final FirstLiveActivity activity;

   TagRemoveClickListener(FirstLiveActivity firstliveactivity) {
      super();
      this.activity = firstliveactivity;
   }

   @Override
   public final void onClick(View v) {
      activity.tagGroud.removeView(v);
   }
}
