/*
 * Treats null and the zero-length string alike; whitespace counts as content.
 */
package com.yy.android.udbopensdk.utils;

public class StringsUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
