/*
 * Runnable that tells the fragment's endless scroll listener that loading is done;
 * MessageLoadListener posts it after a delay.
 */
package com.yy.ent.mobile.ui.message;

final class LoadCompleteTask implements Runnable {

	final MessageLoadListener listener;

	LoadCompleteTask(MessageLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.scrollListener.onLoadComplete();
	}
}
