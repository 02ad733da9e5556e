/*
 * When its dialog button is clicked, shows a fixed toast text through the review fragment.
 */
package com.yy.ent.mobile.ui.live;

import com.yy.ent.mobile.ui.dialog.DialogButton;

final class ReviewReportDoneListener implements DialogButton.DialogButtonListener {
   final LiveReviewFragment fragment;

   ReviewReportDoneListener(LiveReviewFragment livereviewfragment) {
      super();
      this.fragment = livereviewfragment;
   }

   @Override
   public final void onClick() {
      fragment.toast("举报成功");
   }
}
