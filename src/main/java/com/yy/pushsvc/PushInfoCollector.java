/*
 * Process-wide counters incremented under the instance lock, and each increment also writes the
 * new total to the Android warning log. The counts are never reset or read back in this class.
 */
package com.yy.pushsvc;

import android.util.Log;

/**
 * Counts the push service's database and file errors of this process.
 */
public class PushInfoCollector {
	private static PushInfoCollector sInstance = new PushInfoCollector();
	private int mDbErrors = 0;
	private int mFileErrors = 0;

	public static PushInfoCollector instance() {
		return sInstance;
	}

	public synchronized void dbErrorHappened() {
		mDbErrors++;
		Log.w("PushInfoCollector", "db errors: " + mDbErrors);
	}

	public synchronized void fileErrorHappened() {
		mFileErrors++;
		Log.w("PushInfoCollector", "file errors: " + mFileErrors);
	}
}
