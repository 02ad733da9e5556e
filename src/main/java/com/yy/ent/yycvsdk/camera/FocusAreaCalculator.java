package com.yy.ent.yycvsdk.camera;

import android.graphics.Rect;
import android.view.View;

/**
 * 聚焦
 */
public final class FocusAreaCalculator {

	/**
	 * 聚焦范围
	 */
	private static final int LENS_FOCUS_RANGE = 300;
	private static final int INT_THOUSAND = 1000;
	private static final int INT_TWO_THOUSAND = 2000;

	/**
	 * focus relative by xy's scale
	 */
	public static Rect calculateFocusArea(final View view, final float x,
			final float y, final float scale) {
		Rect rect = calculate(x, y, view.getWidth(), view.getHeight(), view
				.getHeight(), LENS_FOCUS_RANGE, scale);
		return rect;
	}

	/**
	 * Convert touch position x:y to Camera.Area position -1000:-1000 to
	 * 1000:1000.
	 */
	private static Rect calculate(final float x, final float y,
			final int surfaceWidth, final int surfaceHeight,
			final int disp, final int focusAreaSize, final float scale) {

		float exactCenterXY = y;
		float exactCenterYX = surfaceWidth - x;

		// Maps 0..height onto -1000..1000: y 960 on height 1920 gives 0. Touch y feeds the first
		// axis and width minus x the second.
		int left = (int) ((exactCenterXY / ((float) surfaceHeight))
				* INT_TWO_THOUSAND - INT_THOUSAND);
		int right = (int) ((exactCenterYX / ((float) surfaceWidth))
				* INT_TWO_THOUSAND - INT_THOUSAND);

		// Area size is scaled, 300 * 1.5 = 450, and centred by subtracting 225; each edge is then
		// clamped to [-1000, 1000].
		int scaleChange = Float.valueOf(focusAreaSize * scale).intValue();
		left = clamp(left - scaleChange / 2);
		int top = clamp(left + scaleChange);
		right = clamp(right - scaleChange / 2);
		int bottom = clamp(right + scaleChange);
		Rect result = new Rect(left, right, top, bottom);
		return result;
	}

	/**
	 * 统一校正到[-1000, 1000]
	 */
	private static int clamp(final int x) {
		if (x > INT_THOUSAND) {
			return INT_THOUSAND;
		}
		if (x < (-INT_THOUSAND)) {
			return (-INT_THOUSAND);
		}
		return x;
	}

}
