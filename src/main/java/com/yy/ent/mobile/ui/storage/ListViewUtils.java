/*
 * List view helpers: read the screen metrics, post a smooth scroll to the top when the list is not
 * resting there, and jump to a position.
 */
package com.yy.ent.mobile.ui.storage;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import java.util.List;

public final class ListViewUtils {

	/**
	 * 取得屏幕的DisplayMetrics
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		return dm;
	}

	/**
	 * 列表未处于顶部时，延时平滑滚动到顶部<br>
	 */
	public static void scrollToTopIfNeeded(final AbsListView listView) {
		View v = null;
		// Child index of row 0 among the visible children. It is in range only when row 0 is on
		// screen; for example, a first visible position of 0 gives child 0.
		int wantedChild = 0 - listView.getFirstVisiblePosition();
		if (wantedChild >= 0 && wantedChild < listView.getChildCount()) {
			v = listView.getChildAt(wantedChild);
		}
		// Scrolls unless row 0 is visible with a top of 0, or row 0 sits below the top and the
		// list cannot scroll further down.
		if (v == null || (v.getTop() != 0 && (v.getTop() <= 0 || listView.canScrollVertically(1)))) {
			// Posting defers the scroll to a later pass of the message loop; new Handler() needs a
			// Looper on the calling thread.
			new Handler().post(new SmoothScrollTask(listView));
		}
	}

	/**
	 * 滚动或者设置为列表指定的位置<br>
	 * 
	 * @param position 的滚动的位置
	 */
	public static void scrollToPosition(AbsListView listView, List<?> list, int position) {
		if (list.size() > position) {
			// Selects position/3, so 7 gives row 2, and then smooth-scrolls to row 0.
			listView.setSelection(position / 3);
			listView.smoothScrollToPositionFromTop(0, 0);
		} else {
			listView.smoothScrollToPositionFromTop(0, 0);
			listView.setSelection(0);
		}
	}

}
