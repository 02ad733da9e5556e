/*
 * Shows a long toast for a string resource, but only when the activity exists and is not
 * finishing.
 */
package com.yy.ent.mobile.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * 页面上的提示条（如非 Wi-Fi 网络提醒）
 */
public final class TipUtil {

	public static void showTip(Activity activity, int messageRes) {
		if (activity != null && !activity.isFinishing()) {
			Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show();
		}
	}
}
