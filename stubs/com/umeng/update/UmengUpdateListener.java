/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener (not served).
 */
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus: 0 a newer version is out, 1 none. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
