/*
 * Handles clicks in the exit popup: any click dismisses it, and a click on the confirm button ends
 * the live session.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;

import com.yy.ent.show.ui.R;

final class LiveDialogClickListener implements android.view.View.OnClickListener {
   final LiveFragment fragment;

   LiveDialogClickListener(LiveFragment livefragment) {
      super();
      this.fragment = livefragment;
   }

   @Override
   public final void onClick(View v) {
      fragment.exitPopup.dismiss();
      switch(v.getId()) {
        case R.id.comfir:{
           // For an anchor, onComplete runs before endLive reports liveId, onlineCount and
           // likeCount; a viewer goes straight to finishLive.
           if(fragment.isAnchor){
              fragment.onComplete();
           }

           if(fragment.isAnchor){
              fragment.liveService.endLive(fragment.liveId, fragment.onlineCount, fragment.likeCount);
           }

           fragment.finishLive();
        }
      }
   }
}
