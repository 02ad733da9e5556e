/*
 * Runnable that calls reArrageLayout on its DoubleLayout when run.
 */
package com.yy.ent.mobile.live;

class ReArrangeRunnable implements Runnable {
	final DoubleLayout dll;
	ReArrangeRunnable(DoubleLayout dll) {
		this.dll = dll;
	}
	@Override
	public void run() {
		dll.reArrageLayout();
	}
}
