/*
 * Holds process-wide flags in one shared instance, and every read and write is synchronized so the
 * service's threads agree. The auto-start mark stays true from setServiceAutoStart until
 * resetServiceAutoStart clears it.
 */
package com.yy.pushsvc;

/**
 * Remembers whether this process's service was started by the system (a sticky restart, null
 * intent) rather than by an app, so the first login can bind the stored account again.
 */
public class WakeUpHelper {
	private static WakeUpHelper sInstance = new WakeUpHelper();
	private boolean mInit = false;
	private boolean mAutoStart = false;

	public static WakeUpHelper instance() {
		return sInstance;
	}

	public synchronized void setInit() {
		mInit = true;
	}

	public synchronized void setServiceAutoStart() {
		mAutoStart = true;
	}

	public synchronized boolean getServiceAutoStart() {
		return mAutoStart;
	}

	public synchronized void resetServiceAutoStart() {
		mAutoStart = false;
	}
}
