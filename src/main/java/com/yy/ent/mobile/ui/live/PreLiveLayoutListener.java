/*
 * On each global layout pass, reads the view's visible window frame and the screen size from the
 * application context.
 */
package com.yy.ent.mobile.ui.live;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yy.ent.mobile.util.DisplayUtil;

final class PreLiveLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final View view;
   final PreLiveFragment fragment;

   PreLiveLayoutListener(PreLiveFragment prelivefragment, View view) {
      super();
      this.fragment = prelivefragment;
      this.view = view;
   }

   @Override
   public final void onGlobalLayout() {
      Rect rect = new Rect();
      view.getWindowVisibleDisplayFrame(rect);
      // getActivity must be non-null when this pass runs, or getApplicationContext throws a
      // NullPointerException.
      android.graphics.Point point = DisplayUtil.getScreenSize(fragment.getActivity().getApplicationContext());
      int y = point.y;
      int bottom = rect.bottom;
   }
}
