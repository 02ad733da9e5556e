/*
 * Extends the Umeng UHandler with a notification-type check and a dispatch step told whether the
 * app is running.
 */
package com.yy.ent.push;

import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

public interface MessageHandlerIf extends UHandler{
    /**
     * 是否为通知类型
     */
    public boolean isNotice(final UMessage msg);

    /**
     * 分发消息
     */
    public void dispatchMessage(UMessage msg, boolean isAppRunning);
}
