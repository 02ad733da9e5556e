/*
 * Marker interface that adds nothing to UHandler; EntPushMessageHandler implements it.
 */
package com.yy.ent.push;

import com.umeng.message.UHandler;

public interface EntPushHandler extends UHandler {
}
