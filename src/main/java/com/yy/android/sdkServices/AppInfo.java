/*
 * Immutable holder of an application's id, name and version, set once in the constructor and read
 * through getters.
 */
package com.yy.android.sdkServices;

public class AppInfo {
	private String appid;
	private String appname;
	private String version;

	public AppInfo(String appid, String appname, String version) {
		this.appid = appid;
		this.appname = appname;
		this.version = version;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppname() {
		return appname;
	}

	public String getVersion() {
		return version;
	}
}
