/*
 * Sends share results from the review screen to the UI as Cherry.notityUI("onShareCallback",
 * code), with 0 for completion, -999 for error and -1 for cancel.
 */
package com.yy.ent.mobile.ui.live;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.yy.ent.cherry.Cherry;

import java.util.HashMap;

final class ReviewShareListener implements PlatformActionListener {
   final LiveReviewFragment fragment;

   ReviewShareListener(LiveReviewFragment fragment) {
      super();
      this.fragment = fragment;
   }
   @Override
   public final void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {
      Cherry.notityUI("onShareCallback", 0);
   }

   @Override
   public final void onError(Platform platform, int i, Throwable throwable) {
      // Only the code is sent; the platform and the Throwable are dropped.
      Cherry.notityUI("onShareCallback", -999);
   }

   @Override
   public final void onCancel(Platform platform, int i) {
      Cherry.notityUI("onShareCallback", -1);
   }
}
