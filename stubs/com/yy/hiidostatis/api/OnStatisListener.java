/*
 * Stand-in for the Hiido statistics SDK's OnStatisListener (the SDK is not served): tells the SDK
 * the signed-in user's uid.
 */
package com.yy.hiidostatis.api;

public interface OnStatisListener {
	long getCurrentUid();
}
