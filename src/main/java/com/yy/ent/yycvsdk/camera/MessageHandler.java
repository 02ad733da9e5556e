/*
 * Callback contract for code that processes an Android Message.
 */
package com.yy.ent.yycvsdk.camera;

import android.os.Message;

/**
 * 接口
 * 
 */
public interface MessageHandler {

	void handleMessage(Message msg);

}
