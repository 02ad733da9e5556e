/*
 * When run, collects the duration tag, location, title and cover id from the prepare form and
 * calls startLive with them.
 */
package com.yy.ent.mobile.ui.live;

final class PrepareStartRunnable implements Runnable {
   final int index;
   final LivePrepareFragment fragment;


   PrepareStartRunnable(LivePrepareFragment livepreparefragment, int i) {
      super();
      this.fragment = livepreparefragment;
      this.index = i;
   }

   @Override
   public final void run() {
      // selectedDuration must be set and carry an Integer tag, or this line throws.
      int ptype = ((Integer) fragment.selectedDuration.getTag()).intValue();
      String location = fragment.mLiveLocation.getText().toString();
      String desc = fragment.mLiveTitle.getText().toString();
      String coverId = (String) fragment.mLiveCover.getTag();
      // An index of 2 passes true and an index of -1 passes false.
      fragment.startLive(ptype, location, desc, coverId, index >= 0);
   }
}
