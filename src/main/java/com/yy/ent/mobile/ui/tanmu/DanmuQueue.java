/*
 * Wraps a LinkedList deque of DanmuItems. poll removes the head, and returns null when the deque
 * is empty or the busy flag is set.
 */
package com.yy.ent.mobile.ui.tanmu;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DanmuQueue {

	private AtomicBoolean busy = new AtomicBoolean(false);
	private Deque<DanmuItem> queue = null;

	public DanmuQueue() {
		queue = new LinkedList<DanmuItem>();
	}

	public final synchronized DanmuItem poll() {
		if (!busy.get()) {
			busy.set(true);
			DanmuItem item = queue.poll();
			busy.set(false);
			return item;
		} else {
			return null;
		}
	}
}
