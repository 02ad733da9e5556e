/*
 * Keeps a deque of ShenquTanmuInfo items in which high-explosive items go first: offer puts them
 * at the head and the rest at the tail, and poll takes from the head. From 30 queued items on,
 * offer first takes 20 items off the head and keeps only the high ones among them. All methods are
 * synchronized and also gated by an AtomicBoolean; while it is set, offer drops the item and poll
 * returns null.
 */
package com.yy.ent.mobile.ui.tanmu;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 滑行队列
 */
public class ShellBottomQueue {
	/**超过30个，则移除20个，保留高爆的*/
	private static final int KMAX = 30, KREMOVE = 20;

    /**传播锁*/
	private AtomicBoolean mShellLocker = new AtomicBoolean(false);

    /**弹药队列*/
    private Deque<ShenquTanmuInfo> mShells = null;

	public ShellBottomQueue() {
		mShells = new LinkedList<>();
	}

	/**
	 * 弹药入弹夹
	 * 
	 * @param tmp
	 *            弹药
	 */ 
	public synchronized void offer(ShenquTanmuInfo tmp) {
		if (!mShellLocker.get()) {
			mShellLocker.set(true);
			if (mShells.size() >= KMAX) {
				List<ShenquTanmuInfo> lst = new ArrayList<>();
				for (int i = 0; i < KREMOVE; i++) {
					ShenquTanmuInfo p = mShells.poll();
					if (ShenquTanmuInfo.EXPLOSIVE_HIGH <= p.mExplosive) {
						lst.add(p);
					}
				}
				if (mShells.size() >= KMAX) {
					mShells.clear();
				} else if (lst.size() > 0) {
					// offerFirst in list order puts the kept items back reversed: polled a, b, c
					// end up as c, b, a at the head.
					for (ShenquTanmuInfo p : lst) {
						mShells.offerFirst(p);
					}
				}
			}
			if (ShenquTanmuInfo.EXPLOSIVE_HIGH <= tmp.mExplosive) {
				mShells.offerFirst(tmp);
			} else {
				mShells.offer(tmp);
			}
			mShellLocker.set(false);
		}
	}

	/**
	 * 弹药出弹夹
	 * 
	 * @return 弹药
	 */
	public synchronized ShenquTanmuInfo poll() {
		ShenquTanmuInfo tmp = null;
		if (!mShellLocker.get()) {
			mShellLocker.set(true);
			tmp = mShells.poll();
			mShellLocker.set(false);
		}
		return tmp;
	}

    public synchronized void clear() {
        if (!mShellLocker.get()) {
            mShellLocker.set(true);
            mShells.clear();
            mShellLocker.set(false);
        }
    }

}
