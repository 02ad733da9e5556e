/*
 * Turns each native event into a Java object and hands it, with its type unchanged, to the
 * service's main-thread queue. A packed body is unpacked into its message class; the connection
 * flag and the log bytes are wrapped directly.
 */
package com.yy.pushsvc.jni;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.Marshallable;
import com.yy.pushsvc.msg.PushEvtCtlInfo;
import com.yy.pushsvc.msg.PushLog;
import com.yy.pushsvc.msg.PushLoginRes;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushResult;

/**
 * Unpacks the native side's events and queues them on the service's state machine: login
 * result (1), message (2), connection up or lost (4, one byte), bind, unbind, set-tag and
 * del-tag results (5 to 8), control message (24), log line (100).
 */
public class PushNativeEventHandler {
	private final PushService mPushService;

	public PushNativeEventHandler(PushService ps) {
		mPushService = ps;
	}

	public void onEvent(int evtType, byte[] data) {
		Object evt = null;
		Marshallable body = null;
		switch (evtType) {
			case 1:
				body = new PushLoginRes();
				break;
			case 2:
				body = new PushMessage();
				break;
			case 4:
				// True only when the body has at least one byte and the first byte is non-zero; a
				// null or empty body counts as a lost connection.
				evt = Boolean.valueOf(null != data && data.length > 0 && data[0] != 0);
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				body = new PushResult();
				break;
			case 24:
				body = new PushEvtCtlInfo();
				break;
			case 100:
				PushLog log = new PushLog();
				log.log = data;
				evt = log;
				break;
			// Any other event type is dropped without reaching the service.
			default:
				return;
		}
		if (null != body) {
			// With null data, unmarshall leaves the fields at their defaults and the event is
			// still sent, for example a login result with resCode 0.
			body.unmarshall(data);
			evt = body;
		}
		mPushService.sendEventToServiceOnMainThread(evtType, evt);
	}
}
