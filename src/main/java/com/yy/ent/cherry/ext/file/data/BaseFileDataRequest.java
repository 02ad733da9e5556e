/*
 * Shared base for requests that read or write one file under a data directory on external storage.
 * Subclass constructors set mDataDir through createOrGetDataDir before they call getDataFile,
 * which maps a key to a file through makeFilename and getFilenameForKey. streamToBytes fills
 * buffers taken from one static pool.
 */
package com.yy.ent.cherry.ext.file.data;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.yy.ent.cherry.ext.file.BaseFileRequest;
import com.yy.ent.cherry.ext.file.FileRequestLogTag;
import com.yy.ent.cherry.ext.file.NoDataDirectoryException;
import com.yy.ent.cherry.ext.file.NoExternalStorageException;
import com.yy.ent.cherry.ext.http.ByteArrayPool;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseFileDataRequest<T> extends BaseFileRequest<T> {

    public static final int DEFAULT_POOL_SIZE = 4096;
    protected static final ByteArrayPool sBytePool = new ByteArrayPool(
            DEFAULT_POOL_SIZE);

    protected File mDataDir;
    protected FileDataParam mDataConfig;

    protected final Object mSync = new Object();


    /**
     * Throws NoDataDirectoryException instead of returning null, so a request without a directory
     * cannot resolve a data file.
     */
    public File getDataDir() throws NoDataDirectoryException {
        synchronized (mSync) {
            if (mDataDir == null) {
                throw new NoDataDirectoryException();
            }
            return mDataDir;
        }
    }

    public File getDataFile(String key) throws NoDataDirectoryException {
        return makeFilename(getDataDir(),key);
    }

    /**
     * Creates a unique file name for the given cache key.
     * 根据key构建文件
     * @param key
     * @return
     */
    protected File makeFilename(File dataDir,String key) {
        File dataFile = new File(dataDir,getFilenameForKey(key));
        MLog.verbose("FileRequest", "Data file key="+key+",fileName="+dataFile.getAbsolutePath()+",exists="+dataFile.exists());
        return dataFile;
    }

    /**
     * Reads exactly {@code length} bytes from the stream into a pooled buffer.
     */
    protected static byte[] streamToBytes(InputStream in, int length) throws IOException {
        // The loop below fills only the first length bytes, so callers copy out exactly that many.
        byte[] bytes = sBytePool.getBuf(length);
        int count;
        int pos = 0;
        // read may return fewer bytes than asked, so it loops until length bytes arrive or the
        // stream ends. For example, length 10 with a 6-byte stream throws "Expected 10 bytes, read
        // 6 bytes".
        while (pos < length && ((count = in.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }


    /**
     * 通过文件名直接切割hash
     */
    protected String getFilenameForKey(String key) {
        // Splits the key at length / 2 and joins the decimal String.hashCode of each half. For
        // example, "abc" splits into "a" (97) and "bc" (3137), which gives the name "973137".
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    public static File createOrGetDataDir(Context context,String uniqueName) throws NoExternalStorageException{
        // Storage is used when its state is mounted or it is not removable. Otherwise cachePath is
        // null and NoExternalStorageException is thrown.
        final String cachePath =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                        !isExternalStorageRemovable() ? getExternalCacheDir(context).getPath() : null;

        if (cachePath == null) {
            throw new NoExternalStorageException();
        }
        File dataDir = new File(cachePath + File.separator + uniqueName );
        // An existing directory is reused. A failed mkdirs is logged and reported as
        // NoExternalStorageException.
        if(dataDir.exists() == false){
            if(dataDir.mkdirs() == false) {
                MLog.error(FileRequestLogTag.TAG, "Can't create data dir : %s", dataDir.getAbsolutePath());
                throw new NoExternalStorageException();
            }
        }
        return dataDir;
    }

    /**
     * Check if external storage is built-in or removable.
     *
     * @return True if external storage is removable (like an SD card), false
     * otherwise.
     */
    protected static boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }
        // Below Gingerbread, storage counts as removable, so only the mounted state decides.
        return true;
    }

    protected static File getExternalCacheDir(Context context) {
        // Returns the external storage root itself, so data directories sit directly under it. The
        // context is not read.
        return new File(Environment.getExternalStorageDirectory().getPath());
    }
}
