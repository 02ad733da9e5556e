/*
 * Keeps one duration option checked in the prepare fragment: a clicked CheckedTextView becomes
 * selectedDuration and is checked, and the previous selection is unchecked.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;

import com.yy.ent.mobile.ui.widget.CheckedTextView;

final class PrepareCheckedClickListener implements android.view.View.OnClickListener {
   final LivePrepareFragment fragment;

   PrepareCheckedClickListener(LivePrepareFragment livepreparefragment) {
      super();
      this.fragment = livepreparefragment;
   }

   @Override
   public final void onClick(View v) {
      // The keyboard is hidden on every click, including clicks on views that are not
      // CheckedTextView.
      fragment.hideKeyboard();
      if(v instanceof CheckedTextView) {
         if(fragment.selectedDuration == null) {
            fragment.selectedDuration = (CheckedTextView) v;
            if(!fragment.selectedDuration.isChecked()) {
               fragment.selectedDuration.check();
            }
         } else if(fragment.selectedDuration == v) {
            if(!fragment.selectedDuration.isChecked()) {
               fragment.selectedDuration.check();
            }
         } else {
            fragment.selectedDuration.uncheck();
            fragment.selectedDuration = (CheckedTextView) v;
            fragment.selectedDuration.check();
         }
      }
   }
}
