/*
 * Stores cache entries as one binary file per key, with an in-memory index of key to file length
 * that initialize() rebuilds from the directory. The size limit is kept against that index, so the
 * files are not measured again. A file holds MAGIC, the key, the etag, three longs, the header
 * pairs and the length-prefixed body. get() reads these in exactly the order put() writes them.
 * Every public method is synchronized on the instance, so the index and mTotalSize always change
 * together. A file that can't be read, or doesn't match, is deleted and removed from the index,
 * and the caller sees a miss.
 */
package com.yy.ent.cherry.ext.http;

import android.content.Context;
import android.os.Environment;

import com.yy.ent.cherry.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps each response in its own file under the root directory. When a put would pass maxSize,
 * or on shrink(), the least recently used files are removed until the total is below
 * maxSize * threshold.
 */
public class DiskCache implements Cache {
    private static final String TAG = "DiskCache";
    /**
     * Written first in every file. initialize() and get() treat any file that does not start with
     * it as foreign and drop it.
     */
    private static final int MAGIC = 0x20160301;

    /** Key to file size, in access order, so the first entries are the least recently used. */
    private final Map<String, Long> mEntries = new LinkedHashMap<String, Long>(16, .75f, true);
    private final File mRootDirectory;
    private final long mMaxCacheSizeInBytes;
    private final float mThreshold;
    /**
     * The sum of the file lengths held in mEntries. putEntry, remove, clear and shrink keep it in
     * step.
     */
    private long mTotalSize = 0;

    /**
     * threshold is the fraction that shrink() trims down to. With 10,000,000 bytes and 0.9,
     * entries are removed until the total is below 9,000,000.
     */
    public DiskCache(File rootDirectory, int maxCacheSizeInBytes, float threshold) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mThreshold = threshold;
    }

    /**
     * The folder under the external cache directory when external storage is mounted, else under
     * the app's internal cache directory. The folder is not created here.
     */
    public static File getCacheDir(Context context, String uniqueName) {
        File base = null;
        // The external cache directory is tried only while external storage is mounted.
        // getExternalCacheDir can still return null, so the check below falls back to internal
        // storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        return new File(base, uniqueName);
    }

    @Override
    public synchronized void initialize() {
        // A directory that has just been created holds no files, so there is nothing to index. A
        // failed mkdirs is only logged.
        if (!mRootDirectory.exists()) {
            if (!mRootDirectory.mkdirs()) {
                MLog.error(TAG, "Unable to create cache dir %s", mRootDirectory.getAbsolutePath());
            }
            return;
        }
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                if (in.readInt() != MAGIC) {
                    throw new IOException("not a cache file");
                }
                // Only the magic number and the key are read. The index records the whole file
                // length, headers included, and not just the body.
                putEntry(in.readUTF(), file.length());
            } catch (IOException e) {
                // A file that fails to open or lacks MAGIC is deleted, so the directory holds only
                // files the index knows.
                file.delete();
            } finally {
                closeQuietly(in);
            }
        }
    }

    @Override
    public synchronized Entry get(String key) {
        // Only indexed keys are read, so a file that exists but was never indexed is treated as a
        // miss.
        if (!mEntries.containsKey(key)) {
            return null;
        }
        File file = getFileForKey(key);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            // The stored key is compared because file names come from hash codes, and two keys can
            // map to the same file. A mismatch is handled like a corrupt file.
            if (in.readInt() != MAGIC || !key.equals(in.readUTF())) {
                throw new IOException("cache file does not match " + key);
            }
            Entry entry = new Entry();
            entry.etag = in.readUTF();
            // put() writes a null etag as an empty string, and this maps it back to null.
            if (entry.etag.length() == 0) {
                entry.etag = null;
            }
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            // Case-insensitive, so a lookup such as "content-type" finds the header whatever case
            // the server used.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            // The stored length sizes the array. readFully throws EOFException on a shortened
            // file, and the catch below handles it.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            MLog.error(TAG, "Read cache %s failed: %s", file.getAbsolutePath(), e.toString());
            // remove() deletes the file and subtracts its size, so a bad file is not read again.
            remove(key);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        long needed = entry.data == null ? 0 : entry.data.length;
        // Only the body length is counted toward the check. For example, a total of 9,500,000 plus
        // a 1,000,000-byte body reaches a 10,000,000 limit and shrinks the cache before writing.
        if (mTotalSize + needed >= mMaxCacheSizeInBytes) {
            shrink();
        }
        // The same key always maps to the same file, so a new put overwrites it, and putEntry
        // replaces the old size.
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(MAGIC);
            out.writeUTF(key);
            // writeUTF cannot take null, so a null etag and null header values are written as
            // empty strings.
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            out.writeInt(headers == null ? 0 : headers.size());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    out.writeUTF(header.getKey());
                    out.writeUTF(header.getValue() == null ? "" : header.getValue());
                }
            }
            out.writeInt(entry.data == null ? 0 : entry.data.length);
            if (entry.data != null) {
                out.write(entry.data);
            }
            // The stream is closed before putEntry so that file.length() sees the flushed size.
            // Setting out to null keeps the finally block from closing it a second time.
            out.close();
            out = null;
            putEntry(key, file.length());
        } catch (IOException e) {
            MLog.error(TAG, "Write cache %s failed: %s", file.getAbsolutePath(), e.toString());
            // The stream is closed before the delete, so the partly written file can be removed.
            closeQuietly(out);
            out = null;
            file.delete();
        } finally {
            closeQuietly(out);
        }
    }

    @Override
    public synchronized void remove(String key) {
        // The file is deleted even when the key is not indexed. The size is subtracted only for
        // indexed keys.
        getFileForKey(key).delete();
        Long size = mEntries.remove(key);
        if (size != null) {
            mTotalSize -= size;
        }
    }

    @Override
    public synchronized void clear() {
        // Deletes every file in the root, including files that were never indexed.
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        mEntries.clear();
        mTotalSize = 0;
    }

    @Override
    public synchronized void shrink() {
        // For example, 10,000,000 * 0.9 gives 9,000,000. The access-ordered map yields the least
        // recently used key first, and keys are deleted until the total drops below the target or
        // the index is empty.
        long target = (long) (mMaxCacheSizeInBytes * mThreshold);
        Iterator<Map.Entry<String, Long>> iterator = mEntries.entrySet().iterator();
        while (mTotalSize >= target && iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            getFileForKey(entry.getKey()).delete();
            mTotalSize -= entry.getValue();
            // Removing through the iterator keeps the loop valid. mEntries.remove would throw
            // ConcurrentModificationException here.
            iterator.remove();
        }
    }

    private void putEntry(String key, long size) {
        // A key that is replaced changes the total only by the difference: an old size of 400 and
        // a new size of 1000 add 600. With access order, put also moves the key to the most
        // recently used end.
        Long old = mEntries.put(key, size);
        mTotalSize += size - (old == null ? 0 : old);
    }

    /**
     * Splits the key in two halves and joins their hash codes, so that a name rarely repeats.
     */
    private File getFileForKey(String key) {
        // For "abcd", the halves "ab" and "cd" are hashed, and the name is the two decimal hash
        // codes joined, which may include minus signs. For an odd length, the middle character
        // goes to the second half.
        int half = key.length() / 2;
        return new File(mRootDirectory, String.valueOf(key.substring(0, half).hashCode())
                + String.valueOf(key.substring(half).hashCode()));
    }

    /**
     * Close errors are dropped because the read or write has already succeeded or failed by then.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
