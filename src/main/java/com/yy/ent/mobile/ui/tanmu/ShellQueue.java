/*
 * Holds GunPowder items in a deque where items at EXPLOSIVE_HIGH or above are pushed to the head
 * and others appended to the tail. poll always takes from the head, so high items come out newest
 * first and the rest in arrival order. Each synchronized method sets the AtomicBoolean for its
 * duration and clears it afterwards.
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
public class ShellQueue {

    /**队列长度上限及超限时移除的数量*/
    private static final int KMAX = 30, KREMOVE = 20;

    /**传播锁*/
    private AtomicBoolean mShellLocker = new AtomicBoolean(false);

    /**弹药队列*/
    private Deque<GunPowder> mShells = null;

    public ShellQueue() {
        mShells = new LinkedList<GunPowder>();
    }

    /**
     * 弹药入弹夹
     *
     * @param tmp 弹药
     */
    public synchronized void offer(GunPowder tmp) {
        if (!mShellLocker.get()) {
            mShellLocker.set(true);
            if (mShells.size() >= KMAX) {
                List<GunPowder> lst = new ArrayList<GunPowder>();
                for (int i = 0; i < KREMOVE; ++i) {
                    GunPowder p = mShells.poll();
                    if (GunPowder.EXPLOSIVE_HIGH <= p.mExplosive) {
                        lst.add(p);
                    }
                }
                // The deque can exceed KMAX after the re-insert: if all 20 removed items are high,
                // 30 becomes 31 once the new item is added, and it grows by one per offer. Only
                // from 50 upward do 20 removals still leave 30 or more, and then everything is
                // dropped, kept high items included.
                if (mShells.size() >= KMAX) {
                    mShells.clear();
                } else if (lst.size() > 0) {
                    for (GunPowder p : lst) {
                        mShells.offerFirst(p);
                    }
                }
            }
            if (GunPowder.EXPLOSIVE_HIGH <= tmp.mExplosive) {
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
    public synchronized GunPowder poll() {
        GunPowder tmp = null;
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
