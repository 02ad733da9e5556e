/*
 * Receives playback events for the live fragment. Only the start event changes the UI, by hiding
 * the loading view; end, pause and resume are logged under the LiveFragment tag.
 */
package com.yy.ent.mobile.ui.live;

import com.zalsaza.live.video.PlayNotify;
import com.yy.ent.cherry.util.log.MLog;

final class LivePlayListener implements PlayNotify.PlayListner {
   final LiveFragment fragment;

   LivePlayListener(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final void OnPlayStart() {

      MLog.info("LiveFragment", "OnPlayStart-----");
      fragment.hideLoading();
   }

   @Override
   public final void OnPlayEnd() {

      MLog.info("LiveFragment", "OnPlayEnd-------");
   }

   @Override
   public final void OnPlayPause(long interval) {

      // The interval is logged as it is given, with no unit conversion.
      MLog.info("LiveFragment", "OnPlayPause interval=" + interval);
   }

   @Override
   public final void OnPlayResume(long interval) {

      MLog.info("LiveFragment", "OnPlayResume interval=" + interval);
   }
}
