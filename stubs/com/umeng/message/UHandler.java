/*
 * Stand-in for the Umeng push SDK's UHandler (not served): what handles one arrived message.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {
	void handleMessage(Context context, UMessage msg);
}
