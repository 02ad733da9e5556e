/*
 * Defines the one method every state implements, plus a timer helper. scheduleTimer posts to the
 * main looper, and when the post runs it feeds event 202 back through the service, so timers reach
 * states by the same path as native events.
 */
package com.yy.pushsvc.sm;

import android.os.Handler;
import android.os.Looper;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.SMTimerEvent;

/**
 * A state of the push service's state machine. PushService hands it every event (login result 1,
 * message 2, connection 4, request and result types, timer 202, connectivity 203, control 24).
 */
public abstract class State {
	public static final String SM_TIMER_KEY_500_RECONNECT = "SM_TIMER_KEY_500_RECONNECT";

	/**
	 * A single main-looper handler shared by all states and all services.
	 */
	private static Handler sTimerHandler = new Handler(Looper.getMainLooper());

	public abstract void handleEvent(PushService ps, int evtype, Object evdata);

	/**
	 * The timer comes back to the service as event 202 after delayMs, to whatever state it is in
	 * then.
	 */
	protected void scheduleTimer(final PushService ps, final SMTimerEvent timerEvent, long delayMs) {
		sTimerHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ps.sendEventToServiceOnMainThread(202, timerEvent);
			}
		}, delayMs);
	}
}
