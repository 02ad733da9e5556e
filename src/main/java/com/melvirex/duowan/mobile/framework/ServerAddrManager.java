/*
 * Holds a time-seeded random generator and a one-value enum as private static state.
 */
package com.melvirex.duowan.mobile.framework;

import java.util.Random;

public final class ServerAddrManager {
	private static final Random random = new Random(
			System.currentTimeMillis());

	private enum ENTRY {
		NET_ADDRESS_CACHE,
	}
}
