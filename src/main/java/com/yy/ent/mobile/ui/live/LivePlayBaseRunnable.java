/*
 * When run, starts playback on the fragment's player with the stored title and content strings, so
 * the call can be posted for later.
 */
package com.yy.ent.mobile.ui.live;

final class LivePlayBaseRunnable implements Runnable {
   final String title;
   final String content;
   final LivePlayBaseFragment fragment;

   LivePlayBaseRunnable(LivePlayBaseFragment liveplaybasefragment,
                        String s,
                        String s1) {
      super();
      this.fragment = liveplaybasefragment;
      this.title = s;
      this.content = s1;
   }

   @Override
   public final void run() {
      fragment.player.playVideo(title, content);
   }
}
