/*
 * When this dialog button is clicked, the live fragment shows a fixed toast text.
 */
package com.yy.ent.mobile.ui.live;

import com.yy.ent.mobile.ui.dialog.DialogButton;

final class ReportDoneListenerP implements DialogButton.DialogButtonListener {
   final LiveFragment fragment;

   ReportDoneListenerP(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final void onClick() {
      fragment.toast("举报成功");
   }
}
