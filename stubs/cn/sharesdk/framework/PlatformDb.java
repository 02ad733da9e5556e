/*
 * Stand-in for ShareSDK's PlatformDb (not served): the account of one platform on this device.
 * putUserId/putToken play the user's signed-in account; Platform.authorize() signs in with it.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	/**
	 * Kept in memory only here, whereas ShareSDK's PlatformDb keeps the account in the app's
	 * storage.
	 */
	private String userId;
	private String token;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public void putUserId(String userId) {
		this.userId = userId;
	}

	public void putToken(String token) {
		this.token = token;
	}
}
