/*
 * Keeps returned byte arrays in two lists over the same buffers: one in order of return, used for
 * eviction, and one sorted by length, used for lookup. getBuf takes the smallest kept buffer that
 * is long enough. returnBuf inserts a buffer and then evicts the oldest buffers until the total
 * length fits the limit. Both methods are synchronized on the pool, which keeps the two lists and
 * mCurrentSize consistent across threads.
 */
package com.yy.ent.cherry.ext.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Recycles byte buffers so that streaming code does not allocate a new one for every copy.
 * Returned buffers are kept, smallest first, until their total size passes the limit; then the
 * least recently returned ones are dropped.
 */
public class ByteArrayPool {

    private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            return lhs.length - rhs.length;
        }
    };

    private final List<byte[]> mBuffersByLastUse = new LinkedList<byte[]>();
    private final List<byte[]> mBuffersBySize = new ArrayList<byte[]>();
    private final int mSizeLimit;
    /**
     * The sum of the lengths of all kept buffers; returnBuf brings it back to at most mSizeLimit
     * before it returns.
     */
    private int mCurrentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /**
     * Returns a pooled buffer of at least len bytes, or a new one when none fits.
     */
    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            byte[] buf = mBuffersBySize.get(i);
            // The list is sorted ascending, so the first match is the smallest buffer that fits.
            // For example, with 1024 and 8192 kept, getBuf(4096) takes the 8192 buffer; the caller
            // may get more than len bytes.
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                // List.remove(Object) uses equals, which for arrays is identity, so only this
                // exact buffer is removed.
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Gives a buffer back; buffers larger than the whole limit are not kept.
     */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        // binarySearch returns -(insertion point) - 1 when no buffer of equal length exists; -3,
        // for example, means insert at index 2.
        int pos = Collections.binarySearch(mBuffersBySize, buf, BY_SIZE);
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        // Evicts by order of return, not by size. With a limit of 4096 and one 4096 buffer kept,
        // returning a 1024 buffer makes the total 5120, and the older 4096 buffer is dropped.
        while (mCurrentSize > mSizeLimit) {
            byte[] oldest = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(oldest);
            mCurrentSize -= oldest.length;
        }
    }
}
