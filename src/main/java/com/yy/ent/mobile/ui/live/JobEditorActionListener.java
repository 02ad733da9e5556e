/*
 * When the keyboard action id is 5 (EditorInfo.IME_ACTION_NEXT), turns the text in the job field
 * into a tag and then clears the field.
 */
package com.yy.ent.mobile.ui.live;

import android.view.KeyEvent;
import android.widget.TextView;

final class JobEditorActionListener implements android.widget.TextView.OnEditorActionListener {
   final FirstLiveActivity activity;

   JobEditorActionListener(FirstLiveActivity firstliveactivity) {
      super();
      this.activity = firstliveactivity;
   }

   @Override
   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if(actionId == 5) {
         String job = activity.edJob.getText().toString();
         activity.addTag(job);
         activity.edJob.setText("");
      }
      // True is returned for every action id, so the editor's default handling never runs.
      return true;
   }
}
