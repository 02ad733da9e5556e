/*
 * When run, closes the activity that the fragment's getActivity(LiveActivity.class) returns.
 */
package com.yy.ent.mobile.ui.live;

final class LiveFinishRunnable implements Runnable {
   final LiveFragment fragment;

   LiveFinishRunnable(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final void run() {
      fragment.getActivity(LiveActivity.class).finish();
   }
}
