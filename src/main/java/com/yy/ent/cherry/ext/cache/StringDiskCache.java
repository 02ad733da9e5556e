/*
 * Every method is synchronized on the instance, so reads, writes and deletes on one cache do not
 * overlap. Keys are used directly as file names under the directory, so a key that contains a
 * separator points into a subfolder.
 */
package com.yy.ent.cherry.ext.cache;

import com.yy.ent.cherry.util.log.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text values kept one per file in a directory, the key being the file name. The callers
 * (the video caches) watch the directory's size and shrink it themselves.
 */
public class StringDiskCache {
    private static final String TAG = "StringDiskCache";
    private static final String CHARSET = "UTF-8";

    private final File mDirectory;

    private StringDiskCache(File directory) {
        mDirectory = directory;
    }

    /**
     * Opens the cache in dir, creating the directory when it is missing. maxSize is the callers'
     * budget for the directory, which they enforce.
     */
    public static StringDiskCache openCache(File dir, long maxSize) {
        // A failed mkdirs is only logged. The cache is still returned, and later writes to the
        // missing folder fail and are logged by putText.
        if (!dir.exists() && !dir.mkdirs()) {
            MLog.error(TAG, "Can't create cache dir %s", dir.getAbsolutePath());
        }
        return new StringDiskCache(dir);
    }

    /**
     * The text stored under key, or null when there is none.
     */
    public synchronized String getRaw(String key) throws IOException {
        File file = new File(mDirectory, key);
        // A missing key, or a key that names a directory, reads as null.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decodes as UTF-8, the same charset that putText encodes with.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    public synchronized void putText(String key, String value) {
        OutputStream out = null;
        try {
            // Overwrites any earlier value for the key. An I/O failure is logged, and the caller
            // is not told.
            out = new FileOutputStream(new File(mDirectory, key));
            out.write(value.getBytes(CHARSET));
        } catch (IOException e) {
            MLog.error(TAG, "putText %s failed", e, key);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized void clearCache(String key) {
        // Deleting an absent key does nothing, and the result of delete is not reported.
        new File(mDirectory, key).delete();
    }
}
