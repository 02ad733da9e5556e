/*
 * Handles clicks in the live room's dialog by view id: closing the dialog, following the anchor,
 * opening the share dialog, or showing the report list.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;
import android.widget.TextView;

import com.yy.ent.mobile.ui.dialog.DialogManager;
import com.yy.ent.show.ui.R;

final class LiveDialogActionListener implements DialogManager.DialogClickListener {
   final LiveFragment fragment;

   LiveDialogActionListener(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final void onClick(View v) {
      switch(v.getId()) {
        case R.id.close_dialog:{
           fragment.getDialogManager().dismiss();
           break;
        }
        case R.id.living_attention:{
           // The follow runs only while fanStatus is false; the button is relabelled and restyled
           // at once, and anchorId is sent as a string.
           if(!fragment.fanStatus){
              fragment.doFollow();
              ((TextView)v).setText(fragment.getString(R.string.already_follow));
              v.setBackgroundResource(R.drawable.btn_followed_background);
              fragment.userService.attentionPeople("" + fragment.anchorId);
           }
           break;
        }
        case R.id.living_shared:{
           // The current dialog is dismissed first, and the new share dialog sends platform
           // results to a SharePlatformListener.
           fragment.getDialogManager().dismiss();
           (fragment.getDialogManager().showSharedDialog(fragment.getActivity())).setListener(fragment.new SharePlatformListener());
           break;
        }
        case R.id.living_report:{
           fragment.getDialogManager().showList(fragment.reportDialogs, "");
           break;
        }
      }
   }
}
