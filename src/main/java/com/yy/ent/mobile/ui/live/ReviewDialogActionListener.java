/*
 * Handles clicks in the review screen's dialog by view id: closing the dialog, following the
 * anchor, opening sharing, or listing the report options.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;
import android.widget.TextView;

import com.yy.ent.mobile.ui.dialog.DialogManager;
import com.yy.ent.show.ui.R;

final class ReviewDialogActionListener implements DialogManager.DialogClickListener {
   final LiveReviewFragment fragment;

   ReviewDialogActionListener(LiveReviewFragment livereviewfragment) {
      super();
      this.fragment = livereviewfragment;
   }

   @Override
   public final void onClick(View v) {
      switch(v.getId()) {
        case R.id.close_dialog:{
           fragment.getDialogManager().dismiss();
           break;
        }

        case R.id.living_attention:{
           // The follow happens only while isFanOfAnchor is false; the button is relabelled and
           // restyled right away, and liveInfo.anchorId is sent as a string.
           if(!fragment.isFanOfAnchor){
              fragment.doFollow();
              ((TextView)v).setText(fragment.getString(R.string.already_follow));
              v.setBackgroundResource(R.drawable.btn_followed_background);
              fragment.userService.attentionPeople("" + fragment.liveInfo.anchorId);
           }
           break;
        }

        case R.id.living_shared:{
           // The open dialog is closed before the share dialog appears, and share results go to a
           // ShareDialogListener.
           fragment.getDialogManager().dismiss();
           (fragment.getDialogManager().showSharedDialog(fragment.getActivity())).setListener(fragment.new ShareDialogListener());
           break;
        }

        case R.id.living_report:{
           fragment.getDialogManager().showList(fragment.reportOptions, "");
           break;
        }
      }
   }
}
