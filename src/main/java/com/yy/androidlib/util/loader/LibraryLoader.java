/*
 * Uses a two-step fallback: the first UnsatisfiedLinkError is discarded, and only the second one
 * is logged.
 */
package com.yy.androidlib.util.loader;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Loads a native library by name: from the system library path, else from the app's own native
 * library folder. A library that can't be found is logged and reported as not loaded.
 */
public final class LibraryLoader {
	private static final String TAG = "LibraryLoader";

	public static boolean loadLibrary(Context context, String name) {
		try {
			System.loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError e) {
			// mapLibraryName adds the platform prefix and suffix, e.g. foo becomes libfoo.so on
			// Android, and the result is joined to the app's native library folder.
			File lib = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
			try {
				System.load(lib.getAbsolutePath());
				return true;
			} catch (UnsatisfiedLinkError e2) {
				Log.e(TAG, "load library " + name + " failed: " + e2.getMessage());
				return false;
			}
		}
	}
}
