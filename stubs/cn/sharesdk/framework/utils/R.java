/*
 * Stand-in for ShareSDK's resource helper cn.sharesdk.framework.utils.R (not served).
 */
package cn.sharesdk.framework.utils;

import android.content.Context;

public final class R {
	private R() {
	}

	/** dp to pixels at the screen's density, rounded. */
	public static int dipToPx(Context context, int dip) {
		return Math.round(dip * context.getResources().getDisplayMetrics().density);
	}
}
