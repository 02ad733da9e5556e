/*
 * Returns two fixed file names from one shared instance. No directory is chosen here, so callers
 * supply the path.
 */
package com.yy.pushsvc.util;

/**
 * Names of the push service's log file and of its backup.
 */
public class AppInfo {
	private static AppInfo sInstance = new AppInfo();

	public static AppInfo instance() {
		return sInstance;
	}

	public String getLogName() {
		return "pushsvc_log.txt";
	}

	public String getLogNameBak() {
		return "pushsvc_log_bak.txt";
	}
}
