/*
 * Joins a Pair's two members with a colon. String concatenation writes a null member as null.
 */
package com.privonix.platform;

import android.util.Pair;

final class StringUtils {
	//Pair转成"first:second"
	static String fromPair(Pair x) {
		return x.first + ":" + x.second;
	}
}
