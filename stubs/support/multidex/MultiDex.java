/*
 * Stand-in for MultiDex (imported as support.multidex.MultiDex, a name no registry serves): on one
 * class path there are no secondary dex files to install.
 */
package support.multidex;

import android.content.Context;

public final class MultiDex {
	private MultiDex() {
	}

	/**
	 * Empty here, unlike Android's MultiDex.install, which adds the app's secondary dex files to
	 * its class loader on older devices.
	 */
	public static void install(Context context) {
	}
}
