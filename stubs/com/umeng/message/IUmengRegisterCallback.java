/*
 * Stand-in for the Umeng push SDK's IUmengRegisterCallback (the push SDK is not served).
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
