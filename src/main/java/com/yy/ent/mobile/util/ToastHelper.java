/*
 * Shows a short toast for a string resource; a null context shows nothing instead of throwing.
 */
package com.yy.ent.mobile.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public final class ToastHelper {

	public static void show(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
