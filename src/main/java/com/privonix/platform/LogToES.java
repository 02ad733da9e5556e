/*
 * Returns a fixed relative path; callers must put the external storage root in front of it.
 */
package com.privonix.platform;

//SDK日志目录，相对外部存储根目录
final class LogToES {
	private static final String LOG_PATH = "/ycsdk/logs";

	static String getLogPath() {
		return LOG_PATH;
	}
}
