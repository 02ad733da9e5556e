/*
 * Compares two URLs after URI normalization. When either one fails to parse, it falls back to
 * plain string equality.
 */
package com.melvirex.duowan.mobile.utils;

import java.net.URI;

public final class UrlUtils {

	/** Same address: scheme and host compared without case, "." and ".." segments resolved. */
	public static boolean isSameUrl(String first, String second) {
		try {
			return URI.create(first).normalize().equals(URI.create(second).normalize());
		} catch (IllegalArgumentException e) {
			return first.equals(second);
		}
	}
}
