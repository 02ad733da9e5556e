/*
 * When clicked, crops the current selection from the activity's crop view and passes the resulting
 * bitmap to doCropAndStartLive.
 */
package com.yy.ent.mobile.ui.live;

import android.graphics.Bitmap;
import android.view.View;

final class CropCoverClickListener implements android.view.View.OnClickListener {
   final CropCoverActivity activity;

   CropCoverClickListener(CropCoverActivity cropcoveractivity) {
      super();
      this.activity = cropcoveractivity;
   }

   @Override
   public final void onClick(View v) {
      Bitmap bitmap = activity.mCropImageView.cropBitmap();
      activity.doCropAndStartLive(bitmap);
   }
}
