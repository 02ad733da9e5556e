/*
 * Passes share results to the prepare fragment's onShareResult as codes: 0 when done, -2 on error
 * and -1 on cancel.
 */
package com.yy.ent.mobile.ui.live;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class PrepareShareListener implements PlatformActionListener {
   final LivePrepareFragment fragment;

   PrepareShareListener(LivePrepareFragment livepreparefragment) {
      super();
      this.fragment = livepreparefragment;
   }

   @Override
   public final void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
      fragment.onShareResult(0);
   }

   @Override
   public final void onError(Platform platform, int i, Throwable throwable) {
      // Unlike the live and review share listeners, an error gives -2 here rather than -999, and
      // the code goes straight to the fragment instead of through Cherry.
      fragment.onShareResult(-2);
   }

   @Override
   public final void onCancel(Platform platform, int i) {
      fragment.onShareResult(-1);
   }
}
