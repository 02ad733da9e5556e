/*
 * On each layout pass, measures how far the visible window stops short of the screen's bottom edge
 * and scrolls the container by that gap.
 */
package com.yy.ent.mobile.ui.live;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.yy.ent.mobile.util.DisplayUtil;

final class LiveKeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final LiveFragment fragment;
   final ViewGroup container;

   LiveKeyboardLayoutListener(LiveFragment livefragment, ViewGroup viewgroup) {
      super();
      this.fragment = livefragment;
      this.container = viewgroup;
   }

   @Override
   public final void onGlobalLayout() {
      Rect rect = new Rect();
      container.getWindowVisibleDisplayFrame(rect);
      android.graphics.Point point = DisplayUtil.getScreenSize(fragment.getActivity());
      int y = point.y - rect.bottom;
      // A gap of 180 or less resets the scroll. For example, screen height 1920 and visible bottom
      // 1100 give a gap of 820, so the container scrolls to y 820.
      if (y > 180) {
         container.scrollTo(0, y);
      } else {
         container.scrollTo(0, 0);
      }
   }
}
