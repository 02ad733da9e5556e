/*
 * addTask and handleTasks share mTasks under the instance lock. handleTasks swaps the list out so
 * new tasks can queue while a background thread posts the taken ones in order. A failed post is
 * logged and dropped, not requeued.
 */
package com.yy.pushsvc;

import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.util.PushLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages of type 10000 ask for an HTTP post: the body is the address. They wait here until
 * handleTasks posts them (the service calls it on Wi-Fi), each with the message id as its data.
 */
public class HttpTaskMgr {
	private static HttpTaskMgr sInstance = new HttpTaskMgr();
	private final List<PushMessage> mTasks = new ArrayList<PushMessage>();

	public static HttpTaskMgr instance() {
		return sInstance;
	}

	public synchronized void addTask(PushMessage msg) {
		mTasks.add(msg);
	}

	public void handleTasks() {
		final List<PushMessage> tasks;
		synchronized (this) {
			// Copying and clearing under the lock takes each task exactly once, even if
			// handleTasks runs twice.
			tasks = new ArrayList<PushMessage>(mTasks);
			mTasks.clear();
		}
		// A new thread starts on every call, even for an empty list, so network work stays off the
		// caller's thread.
		new Thread("pushsvc-http") {
			@Override
			public void run() {
				for (PushMessage msg : tasks) {
					post(msg);
				}
			}
		}.start();
	}

	private void post(PushMessage msg) {
		try {
			// The URL is the message body's bytes decoded with the platform charset.
			HttpURLConnection conn = (HttpURLConnection) new URL(new String(msg.msgBody)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			// Form-style body; for example, message id 42 sends msgid=42.
			out.write(("msgid=" + msg.msgID).getBytes());
			out.close();
			// getResponseCode completes the request, and the code is only logged.
			PushLog.inst().log("HttpTaskMgr.post msgID=" + msg.msgID + ", code=" + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			PushLog.inst().log("HttpTaskMgr.post msgID=" + msg.msgID + " failed: " + e);
		}
	}
}
