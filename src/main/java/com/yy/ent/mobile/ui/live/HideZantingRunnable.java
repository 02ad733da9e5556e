/*
 * When run, hides the review fragment's imgZanting view with GONE, so it also stops taking layout
 * space.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;

final class HideZantingRunnable implements Runnable {
   final LiveReviewFragment fragment;

   HideZantingRunnable(LiveReviewFragment reviewfragment) {
      super();
      this.fragment = reviewfragment;
   }

   @Override
   public final void run() {
      this.fragment.imgZanting.setVisibility(View.GONE);
   }
}
