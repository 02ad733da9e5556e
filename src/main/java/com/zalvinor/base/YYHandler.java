/*
 * Dispatches each Message by reflection: findMethod scans for a MessageHandler whose number equals
 * msg.what, and handleMessage invokes it on this handler's looper, the main looper by default.
 */
package com.zalvinor.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;

/**
 * 消息处理者：子类用@MessageHandler(message=消息号)标注处理方法，
 * 消息的obj为Object[]时按参数展开，否则作为唯一参数传入
 */
public class YYHandler extends Handler {

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface MessageHandler {
		int message();
	}

	public YYHandler() {
		super(Looper.getMainLooper());
	}

	public YYHandler(Looper looper) {
		super(looper);
	}

	public boolean canHandleMessage(int msgID) {
		return findMethod(msgID) != null;
	}

	@Override
	public void handleMessage(Message msg) {
		Method method = findMethod(msg.what);
		if (method == null) {
			return;
		}
		// An Object[] obj is spread as the argument list, so an array meant as one argument must
		// be wrapped in another array; a null obj becomes one null argument.
		Object[] args = (msg.obj instanceof Object[]) ? (Object[]) msg.obj : new Object[]{msg.obj};
		try {
			method.setAccessible(true);
			method.invoke(this, args);
		} catch (Exception e) {
			Log.e("YYHandler", "handle message " + msg.what + " failed", e);
		}
	}

	private Method findMethod(int msgID) {
		// getMethods lists only public methods, so a non-public annotated method is never found;
		// invocation errors are only logged.
		for (Method method : getClass().getMethods()) {
			MessageHandler mh = method.getAnnotation(MessageHandler.class);
			if (mh != null && mh.message() == msgID) {
				return method;
			}
		}
		return null;
	}
}
