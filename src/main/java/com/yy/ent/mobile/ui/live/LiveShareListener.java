/*
 * Reports the result of a share from the live screen by posting onShareCallback through
 * Cherry.notityUI with a code: 0 on completion, -999 on error and -1 on cancel.
 */
package com.yy.ent.mobile.ui.live;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.yy.ent.cherry.Cherry;

import java.util.HashMap;

final class LiveShareListener implements PlatformActionListener {
   final LiveFragment fragment;

   LiveShareListener(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
      Cherry.notityUI("onShareCallback", 0);
   }

   @Override
   public final void onError(Platform platform, int i, Throwable throwable) {
      // The platform and the Throwable are not passed on; only the code reaches the UI.
      Cherry.notityUI("onShareCallback", -999);
   }

   @Override
   public final void onCancel(Platform platform, int i) {
      Cherry.notityUI("onShareCallback", -1);
   }
}
