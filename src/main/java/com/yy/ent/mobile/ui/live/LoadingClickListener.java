/*
 * Its onClick does nothing. Registering it makes a view clickable, so clicks on that view are
 * taken and have no further effect.
 */
package com.yy.ent.mobile.ui.live;

import android.view.View;

final class LoadingClickListener implements android.view.View.OnClickListener {
   final ShowLoadingView view;

   LoadingClickListener(ShowLoadingView showloadingview) {
      super();
      this.view = showloadingview;
   }

   @Override
   public final void onClick(View v) {
   }
}
