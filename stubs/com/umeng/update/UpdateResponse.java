/*
 * Stand-in for the Umeng update SDK's UpdateResponse (not served): the answer of one update check.
 */
package com.umeng.update;

public class UpdateResponse {
	public final boolean hasUpdate;
	public final int versionCode;
	public final String version;

	UpdateResponse(boolean hasUpdate, int versionCode, String version) {
		this.hasUpdate = hasUpdate;
		this.versionCode = versionCode;
		this.version = version;
	}
}
