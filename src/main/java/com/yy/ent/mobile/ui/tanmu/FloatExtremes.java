/*
 * Static helpers that return the smallest or largest of any number of floats by folding with
 * Math.min or Math.max.
 */
package com.yy.ent.mobile.ui.tanmu;

public final class FloatExtremes {
	public static float min(float ...elems) {
		int length = elems.length;
		// An empty argument list yields 0.0f. So max() is 0, while max(-2f, -5f) is -2.
		if (length == 0) {
			return 0.0f;
		} else {
			float min = elems[0];
			for (int i=1; i < length; ++i) {
				min = Math.min(elems[i], min);
			}
			return min;
		}
	}
	public static float max(float ...elems) {
		int length = elems.length;
		if (length == 0) {
			return 0.0f;
		} else {
			float max = elems[0];
			for (int i=1; i < length; ++i) {
				max = Math.max(elems[i], max);
			}
			return max;
		}
	}
}
