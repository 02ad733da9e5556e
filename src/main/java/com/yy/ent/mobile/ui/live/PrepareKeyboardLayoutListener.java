/*
 * On each layout pass, finds the gap between the screen height and the bottom of the visible
 * window, and scrolls the fragment's EDIT view to match.
 */
package com.yy.ent.mobile.ui.live;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yy.ent.mobile.util.DisplayUtil;

final class PrepareKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final LivePrepareFragment fragment;
   final View view;

   PrepareKeyboardLayoutListener(LivePrepareFragment livepreparefragment, View view) {
      super();
      this.fragment = livepreparefragment;
      this.view = view;
   }

   @Override
   public final void onGlobalLayout() {
      Rect rect = new Rect();
      view.getWindowVisibleDisplayFrame(rect);
      android.graphics.Point point = DisplayUtil.getScreenSize(fragment.getActivity().getApplicationContext());
      int y = point.y - rect.bottom;
      // A gap over 180 scrolls to EDIT's height minus the gap. For example, height 1000 and a gap
      // of 700 give 300. Any smaller gap resets the scroll.
      if (y > 180) {
         fragment.EDIT.scrollTo(0,fragment.EDIT.getHeight() - y);
      } else {
         fragment.EDIT.scrollTo(0,0);
      }
   }
}
