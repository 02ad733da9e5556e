/*
 * Returns the display size in pixels from the resources' DisplayMetrics; width and height follow
 * the current orientation.
 */
package com.yy.ent.mobile.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public final class DisplayUtil {

	/**
	 * 屏幕宽高（像素），x 为宽，y 为高
	 */
	public static Point getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
