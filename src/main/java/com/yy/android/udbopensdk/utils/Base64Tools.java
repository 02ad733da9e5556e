/*
 * Standard padded Base64. Null input gives null, not an empty string.
 */
package com.yy.android.udbopensdk.utils;

import java.util.Base64;

public class Base64Tools {
	public static String encode(byte[] data) {
		return data == null ? null : Base64.getEncoder().encodeToString(data);
	}
}
