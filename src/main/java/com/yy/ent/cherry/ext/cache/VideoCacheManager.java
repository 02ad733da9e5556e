/*
 * Keeps a disk cache of video data, each cached video stored as a data file plus a JSON config
 * file named by the SHA-1 of its cache id, in one root directory. Callers hand buffers to
 * cacheVideo, which posts them to a lazily started HandlerThread; there each id gets a
 * VideoCacheSaveEntry in the in-progress list until finishSaveVideoCache records a VideoCacheEntry
 * config and moves the id into the finished map. Lookups parse the config back and drop it when
 * its data file is gone. When the root directory grows past the size limit, a delayed shrink on
 * the cache thread deletes orphan data files and then the oldest configs with their files. Removal
 * and release requests are also sent through the cache thread's queue, so they run after buffers
 * queued before them.
 */
package com.yy.ent.cherry.ext.cache;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.cache.VideoCacheSaveEntry.SaveState;
import com.yy.ent.cherry.ext.http.DiskCache;
import com.yy.ent.cherry.ext.util.SHAUtils;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCacheManager {

    /**
     * Size limit of 104,857,600 bytes; shrinking starts above it and prunes down to mFactor of it.
     */
    private static final int VIDEO_CACHE_SIZE = 100 * 1024 * 1024;
    private static final String CONFIG = ".config";
    /**
     * Static, so the constructor's non-null argument replaces it for every instance; it is the
     * directory handed to each VideoCacheSaveEntry, while mRootDir is resolved separately through
     * DiskCache.
     */
    private static String videoCacheDir = "YY" + File.separator + "video" + File.separator + "cache";
    private static VideoCacheManager videoCacheManager;
    private static final String TAG = "[video-cache]:VideoCacheManager";

    private static final int MSG_CACHE_BUFFER = 0x1000;
    private static final int MSG_REMOVE_CACHE_NOT_FINISHED = 0x1001;
    private static final int MSG_RELEASE = 0x1002;
    /**
     * Cache id to finished entry; ids in this map get no further buffers in cacheVideoInternal.
     */
    private Map<String, VideoCacheEntry> mFinishedCacheEntry;
    /**
     * Copy-on-write, so loops over it see a snapshot and can remove entries from the list while
     * iterating without a ConcurrentModificationException.
     */
    private List<VideoCacheSaveEntry> mCachingEntryList;
    private File mRootDir;
    private StringDiskCache mVideoFileCache;
    /**
     * Null until initCacheThread runs and again after quitCacheThread, which is why every send
     * checks it first.
     */
    protected Handler mCacheHandler;
    private HandlerThread mCacheThread;
    private boolean mCacheThreadStart;
    public static final float DEFAULT_MAX_FACTOR = 0.2f;
    /**
     * Fraction of VIDEO_CACHE_SIZE that shrinkCache prunes down to: 0.2 × 104,857,600 = 20,971,520
     * bytes.
     */
    private float mFactor = DEFAULT_MAX_FACTOR;

    public VideoCacheManager(String cacheDir) {
        if (cacheDir != null) {
            videoCacheDir = cacheDir;
        }
        // Uses the raw argument even when it is null, while the static directory above keeps its
        // previous value in that case.
        mRootDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), cacheDir);
        mVideoFileCache = StringDiskCache.openCache(mRootDir, VIDEO_CACHE_SIZE);
        mCachingEntryList = new CopyOnWriteArrayList<>();
        mFinishedCacheEntry = new HashMap<>();
        MLog.info(TAG, "videoCacheDir=" + mRootDir);
    }

    /**
     * Lazily creates one shared instance; cacheDir only matters on the first call, and later calls
     * return the existing object whatever they pass.
     */
    public static VideoCacheManager instance(String cacheDir) {
        if (videoCacheManager == null) {
            videoCacheManager = new VideoCacheManager(cacheDir);
        }
        return videoCacheManager;
    }

    /**
     * Determines if a cache entry is valid.
     *
     * @param entry cache entry
     * @return true, if it is valid
     */
    public boolean isVideoCacheEntryValid(VideoCacheEntry entry) {
        // A null entry counts as invalid; otherwise validity means only that the data file still
        // exists on disk.
        if (BlankUtil.isBlank(entry)) {
            return false;
        }
        File file = new File(entry.getCachePath());
        return file.exists();
    }

    /**
     * Gets the cache entry for a cacheId.
     *
     * @param cacheId cache key
     * @return the entry, or null if it was not found
     */
    public VideoCacheEntry getCacheEntry(String cacheId) {
        VideoCacheEntry entry = null;
        // The config key is the SHA-1 of the id plus ".config"; for a blank id urlToKey gives
        // null, and string concatenation turns that into the text "null.config".
        String key = toConfigName(cacheId);
        if (!BlankUtil.isBlank(key)) {
            try {
                final String rawData = mVideoFileCache.getRaw(key);
                if (!BlankUtil.isBlank(rawData)) {
                    entry = JsonParser.parseJsonObject(rawData, VideoCacheEntry.class);
                }
                // An entry whose data file has vanished is purged everywhere it is known, so
                // callers see null and the stale config is not read again.
                if (!isVideoCacheEntryValid(entry)) {
                    entry.deleteCacheFile();
                    mVideoFileCache.clearCache(key);
                    mFinishedCacheEntry.remove(cacheId);
                    entry = null;
                }
            } catch (IOException e) {

            } catch (Exception e) {

            }

        }
        return entry;
    }

    /**
     * 清理更新缓存
     *
     * @param cacheId
     */
    public void removeCacheEntry(String cacheId) {
        // Goes through getCacheEntry, so a config whose data file is already gone is cleaned up
        // there and this method then does nothing.
        VideoCacheEntry videoCacheEntry = getCacheEntry(cacheId);
        // The config and map entry are only dropped when deleting the data file succeeds, keeping
        // config and file in step.
        if (!BlankUtil.isBlank(videoCacheEntry) && videoCacheEntry.deleteCacheFile()) {
            mVideoFileCache.clearCache(toConfigName(cacheId));
            mFinishedCacheEntry.remove(cacheId);
        }
    }

    /**
     * Puts a cache entry into the entry store.
     *
     * @param entry entry
     */
    public void putCacheEntry(VideoCacheEntry entry) {
        if (!BlankUtil.isBlank(entry)) {
            // Overwrites any earlier config for the same id, since the key depends only on the id.
            mVideoFileCache.putText(toConfigName(entry.getId()), JsonParser.toJson(entry));
        }
    }

    /**
     * 缓存数据配置文件名
     *
     * @param cacheId
     * @return
     */
    private String toConfigName(String cacheId) {
        return urlToKey(cacheId) + CONFIG;
    }

    public void cacheVideo(String url, String cacheId, long pos, int len, byte[] buffer) {
        if (BlankUtil.isBlank(url) || BlankUtil.isBlank(cacheId)) {
            return;
        }
        // The thread starts on the first buffer, so other requests sent before any caching find no
        // handler and are dropped.
        if (!isCacheThreadStart()) {
            initCacheThread();
        }
        Message msg = Message.obtain();
        msg.what = MSG_CACHE_BUFFER;
        // Arguments travel in a Bundle so the disk work happens on the cache thread, in the order
        // the calls were made.
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("id", cacheId);
        bundle.putLong("pos", pos);
        bundle.putInt("len", len);
        bundle.putByteArray("data", buffer);
        msg.setData(bundle);

        if (mCacheHandler != null) {
            mCacheHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the cache thread. The first buffer for an id creates its save entry, asks for the
     * checksum and lists it; later buffers reuse that entry.
     */
    final void cacheVideoInternal(String url, String cacheId, long pos, int len, byte[] buffer) {
        if (!mFinishedCacheEntry.containsKey(cacheId)) {
            VideoCacheSaveEntry entry = getVideoCacheSaveEntry(cacheId);
            if (entry == null) {
                entry = createVideoCacheSaveEntry(url,cacheId);
                entry.queryChecksumFromServer();
                mCachingEntryList.add(entry);
            }

            SaveState state = entry.getCacheSaveState();
            // Buffers are accepted only while the save is IDEL or CACHING and only with a
            // non-negative position, positive length and non-null data; anything else is silently
            // dropped.
            if ((state == SaveState.IDEL || state == SaveState.CACHING) && pos >= 0 && len > 0 && buffer != null) {
                entry.addVideoBuffer(pos, len, buffer);
            }
        }
    }

    /**
     * Does nothing when the cache thread is not running.
     */
    protected void runOnCacheThread(Runnable r) {
        if (mCacheHandler != null) {
            mCacheHandler.post(r);
        }
    }

    /**
     * 移除未缓存完成的信息
     *
     * @param cvoid
     */
    public void removeCacheVideoIfNotCacheFinished(String cvoid) {
        MLog.verbose(TAG, "removeCacheVideoIfNotCacheFinished cvoid = " + cvoid);
        if (!BlankUtil.isBlank(cvoid)) {
            Message msg = Message.obtain();
            msg.what = MSG_REMOVE_CACHE_NOT_FINISHED;
            msg.obj = cvoid;
            if (mCacheHandler != null) {
                // Delayed by 500 ms so buffers already queued for this id are handled first; if
                // the thread has not been started the request is dropped.
                mCacheHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    private void removeCacheVideoIfNotCacheFinishedInternal(String cvoid) {
        VideoCacheSaveEntry entry = getVideoCacheSaveEntry(cvoid);
        MLog.verbose(TAG, "removeCacheVideoIfNotCacheFinishedInternal entry = " + entry);
        if (entry != null) {
            removeCacheVideoIfNotCacheFinishedInternal(entry);
        }
    }

    /**
     * Only a save in the CACHING state is cancelled and taken off the list; entries in any other
     * state stay listed.
     */
    private void removeCacheVideoIfNotCacheFinishedInternal(VideoCacheSaveEntry entry) {
        final SaveState saveState = entry.getCacheSaveState();
        MLog.verbose(TAG, "removeCacheVideoIfNotCacheFinishedInternal : saveState = " + saveState);
        if (saveState == SaveState.CACHING) {
            MLog.verbose(TAG, "removeCacheVideoIfNotCacheFinished cancelSaveVideoCache");
            entry.cancelSaveVideoCache();
            removeVideoCacheSaveEntryFromList(entry);
        }
    }

    /**
     * Called during release to cancel every save still in progress.
     */
    private void removeNotCacheFinishedInternal() {
        for (VideoCacheSaveEntry entry : mCachingEntryList) {
            removeCacheVideoIfNotCacheFinishedInternal(entry);
        }
    }

    private synchronized boolean isCacheThreadStart() {
        return mCacheThreadStart;
    }

    /**
     * Synchronized with isCacheThreadStart and quitCacheThread so two callers cannot both create a
     * thread; a second call while the thread exists does nothing.
     */
    private synchronized void initCacheThread() {
        if (mCacheThread == null) {
            mCacheThread = new HandlerThread("CacheThread");
            mCacheThread.start();
            // One handler dispatches the three message types; since they share one looper they run
            // one at a time in queue order.
            mCacheHandler = new SafeDispatchHandler(mCacheThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_CACHE_BUFFER: {
                            Bundle bundle = msg.getData();
                            String url = bundle.getString("url");
                            String id = bundle.getString("id");
                            long pos = bundle.getLong("pos");
                            int len = bundle.getInt("len");
                            byte[] data = bundle.getByteArray("data");
                            cacheVideoInternal(url,id, pos, len, data);
                            break;
                        }
                        case MSG_REMOVE_CACHE_NOT_FINISHED: {
                            String cvoid = (String) msg.obj;
                            removeCacheVideoIfNotCacheFinishedInternal(cvoid);
                            break;
                        }
                        case MSG_RELEASE: {
                            releaseMessageHandle();
                            break;
                        }
                    }
                }
            };
            mCacheThreadStart = true;
        }
    }

    /**
     * Clears the handler and flag, so the next cacheVideo or delayShrinkCache starts a fresh
     * thread.
     */
    private synchronized void quitCacheThread() {
        if (mCacheThread != null) {
            // Quitting the looper discards messages still waiting in the queue.
            mCacheThread.quit();
            mCacheThread = null;
            mCacheHandler = null;
            mCacheThreadStart = false;
        }
    }

    void finishSaveVideoCache(VideoCacheSaveEntry entry) {
        // The VideoCacheEntry constructor throws IllegalArgumentException if the url, id, save
        // path or checksum is blank, in which case nothing below runs.
        VideoCacheEntry videoCacheEntry = new VideoCacheEntry(entry.getUrl(),entry.getId(), entry.getSaveVideoCachePath(), entry.getChecksum());
        putCacheEntry(videoCacheEntry);
        removeVideoCacheSaveEntryFromList(entry);
        mFinishedCacheEntry.put(entry.getId(),videoCacheEntry);
        // Measures the whole root directory on each finished save; the shrink itself runs later on
        // the cache thread.
        if (shouldShrink()) {
            delayShrinkCache();
        }
        MLog.verbose(TAG, "finishSaveVideoCache : entry = " + entry + ", entry.url = " + entry.getUrl() + ", entry.savePath = " + entry.getSaveVideoCachePath() + ", entry.checksum = " + entry.getChecksum() + ", mCachingEntryList.size = " + mCachingEntryList.size());
    }

    private void removeVideoCacheSaveEntryFromList(VideoCacheSaveEntry entry) {
        boolean ret = mCachingEntryList.remove(entry);
        MLog.verbose(TAG, "removeVideoCacheSaveEntryFromList ret = " + ret + ", entry = " + entry + ", mCachingEntryList.size = " + mCachingEntryList.size() + ", mCachingEntryList = " + mCachingEntryList);
    }

    /**
     * Linear search by id using TextUtils.equals, which treats two nulls as equal.
     */
    private VideoCacheSaveEntry getVideoCacheSaveEntry(String cvoid) {
        for (VideoCacheSaveEntry entry : mCachingEntryList) {
            if (TextUtils.equals(entry.getId(), cvoid)) {
                return entry;
            }
        }
        return null;
    }

    private VideoCacheSaveEntry createVideoCacheSaveEntry(String url, String cacheId) {
        VideoCacheSaveEntry newEntry = new VideoCacheSaveEntry(this,url, cacheId ,videoCacheDir);
        MLog.verbose(TAG, "createVideoCacheSaveEntry entry = " + newEntry);
        return newEntry;
    }

    private String urlToKey(String cacheId) {
        return BlankUtil.isBlank(cacheId) ? null : SHAUtils.getSHA1(cacheId);
    }

    private boolean shouldShrink() {
        return getRootDirSize() > VIDEO_CACHE_SIZE;
    }

    /**
     * The 2000 ms delay lets pending work run before pruning; may start the thread if a release
     * has stopped it.
     */
    private void delayShrinkCache() {
        if (!isCacheThreadStart()) {
            initCacheThread();
        }
        mCacheHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shrinkCache();
            }
        }, 2000);
    }

    /**
     * Any failure while measuring, such as a directory that cannot be listed, yields 0, so
     * shouldShrink and shrinkCache then do nothing.
     */
    private long getRootDirSize() {
        long rootSize = 0;
        try {
            rootSize = getFileSize(mRootDir);
        } catch (Exception e) {
            MLog.error(TAG, "getRootDirSzie error", e);
        }
        return rootSize;
    }

    /**
     * Runs in three stages: delete data files that no config points to, stop if that brings the
     * size under the target, else delete configs with their files from oldest to newest until the
     * size is under the target. Example: 110 MB total, 40 MB after orphan removal, then old
     * entries are removed until under 20,971,520 bytes.
     */
    final void shrinkCache() {
        MLog.verbose(TAG, "shrinkCache ");
        // 获取当前缓存的总大小
        long totalSize = getRootDirSize();
        MLog.verbose(TAG, "Total size %d", totalSize);
        if (totalSize < VIDEO_CACHE_SIZE) {
            return;
        }

        File[] files = mRootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(CONFIG);
            }
        });
        // listFiles returns null only when the directory cannot be listed; an empty array goes on
        // to the pruning path.
        if (files == null) {
            MLog.verbose(TAG, "shrinkCache but config file size is 0, remove all cache video file");
            File[] filesRemain = mRootDir.listFiles();
            if (filesRemain != null) {
                for (File file : filesRemain) {
                    file.delete();
                }
            }
            MLog.verbose(TAG, "shrinkCache after delete all file , rootdir size = " + getRootDirSize());
            return;
        }
        // Prune the cache down to mFactor of the maximum size
        MLog.verbose(TAG, "Pruning old cache entries.");
        long startTime = SystemClock.elapsedRealtime();

        // 缓存的数据为视频，防止没有同步到索引，导致目录太大 以索引为准，现将不在索引的无效的缓存文件删除
        shrinkInvalidVideoFile(files);
        totalSize = getRootDirSize();
        MLog.verbose(TAG, "shrinkCache after shrinkInvalidVideoFile , rootdir size = " + totalSize);
        // 缓存的数据不小于最大数据量的 mFactor 倍时继续删除
        if (totalSize < ((float) VIDEO_CACHE_SIZE) * mFactor) {
            return;
        }

        files = mRootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(CONFIG);
            }
        });
        if (files == null) {
            MLog.verbose(TAG, "shrinkCache but has not configs");
            return;
        }

        // The millisecond difference is clamped to the int range so the sign survives the cast; a
        // difference of 3,000,000,000 ms becomes Integer.MAX_VALUE rather than wrapping to a
        // negative number.
        Comparator<File> sort = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long diff = lhs.lastModified() - rhs.lastModified();
                if (diff > Integer.MAX_VALUE) {
                    return Integer.MAX_VALUE;
                } else if (diff < -Integer.MAX_VALUE) {
                    return -Integer.MAX_VALUE;
                } else {
                    return (int) diff;
                }
            }
        };
        // Arrays.asList wraps the array, so the sort reorders files itself; oldest config first.
        List<File> list = Arrays.asList(files);
        // 按最后修改时间排序
        Collections.sort(list, sort);
        int count = 0;
        for (File file : list) {
            long deleteSize = 0, cacheSize = 0;
            String key = file.getName();
            // The file name is already the config key, hence the direct lookup rather than
            // getCacheEntry, which would hash it again.
            VideoCacheEntry entry = getCacheEntryDirectly(key);
            VideoCacheEntry deleteEntry = null;
            if (entry != null) {
                deleteSize = file.length();
                cacheSize = entry.getCacheFileSize();
                if (entry.deleteCacheFile()) {
                    mVideoFileCache.clearCache(key);
                    mFinishedCacheEntry.remove(entry.getId());
                    deleteEntry = entry;
                }
            }
            MLog.verbose(TAG, "shrinkCache deleteCacheEntry = " + deleteEntry);

            // The running total is lowered by config plus data file size only when deletion
            // worked; failed files are still counted in count.
            if (deleteEntry != null) {
                totalSize -= deleteSize;
                totalSize -= cacheSize;
            } else {
                MLog.verbose(TAG, "Could not delete cache entry for filename=%s", file.getAbsolutePath());
            }
            count++;
            // Checked after every file, so at most one entry beyond the target is removed.
            if (totalSize < ((float) VIDEO_CACHE_SIZE) * mFactor) {
                break;
            }
        }
        long pruneTime = (SystemClock.elapsedRealtime() - startTime);

        MLog.verbose(TAG, "Shrink %d files, %d bytes remain, %d ms", count, totalSize, pruneTime);
    }

    /**
     * Builds config name to cache path for every valid config, then deletes each non-config file
     * whose absolute path does not exactly equal one of those stored path strings.
     */
    private void shrinkInvalidVideoFile(File[] files) {
        if (files != null) {
            Map<String, String> validFilePaths = new HashMap<String, String>();
            for (File file : files) {
                // This lookup may itself delete configs whose data file is missing, so they are
                // not kept as valid.
                VideoCacheEntry entry = getCacheEntryDirectly(file.getName());
                MLog.verbose(TAG, "file.getName = " + file.getName() + ", entry = " + entry);
                if (entry != null) {
                    validFilePaths.put(file.getName(), entry.getCachePath());
                }
            }
            File[] filesRemain = mRootDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return !pathname.getName().endsWith(CONFIG);
                }
            });
            if (filesRemain != null) {
                for (File file : filesRemain) {
                    if (!validFilePaths.containsValue(file.getAbsolutePath())) {
                        file.delete();
                    }
                }
            }

        }
    }

    /**
     * Takes a config file name as key, unlike getCacheEntry which takes a cache id; returns null
     * for a blank key, missing or unreadable config, or missing data file.
     */
    private VideoCacheEntry getCacheEntryDirectly(String key) {
        VideoCacheEntry entry = null;

        if (!BlankUtil.isBlank(key)) {
            try {
                final String rawData = mVideoFileCache.getRaw(key);
                if (!BlankUtil.isBlank(rawData)) {
                    entry = JsonParser.parseJsonObject(rawData, VideoCacheEntry.class);
                }
                if (!isVideoCacheEntryValid(entry)) {
                    // Here the config is only cleared when deleting the data file succeeds; the
                    // entry is reported as null either way.
                    if (entry.deleteCacheFile()) {
                        mVideoFileCache.clearCache(key);
                        mFinishedCacheEntry.remove(entry.getId());
                    }
                    entry = null;
                }
            } catch (IOException e) {
                MLog.error(TAG, "getCacheEntry error ", e);
            } catch (Exception e) {
                MLog.error(TAG, "getCacheEntry error ", e);
            }

        }
        return entry;
    }

    /**
     * 计算指定文件夹的占用空间大小
     *
     * @param f 文件
     * @return 文件 , size : Byte
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        // Sums file lengths recursively through subdirectories; listFiles returns null for a
        // non-directory or unreadable path, which makes the length access throw.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;
    }

    /**
     * Queued behind earlier messages, so buffers sent before release are processed first; with no
     * running thread it does nothing.
     */
    public void release() {
        Message msg = Message.obtain();
        msg.what = MSG_RELEASE;
        if (mCacheHandler != null) {
            mCacheHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the cache thread: stops the looper, cancels saves still CACHING, then empties both
     * in-memory collections; configs and files on disk are kept.
     */
    final void releaseMessageHandle() {
        MLog.verbose(TAG, "release video cache begin");
        quitCacheThread();
        removeNotCacheFinishedInternal();
        mCachingEntryList.clear();
        mFinishedCacheEntry.clear();
        MLog.verbose(TAG, "release video cache end");
    }


    /**
     * Persisted as JSON through putCacheEntry and parsed back in the lookups; the public fields
     * carry the stored values.
     */
    public static class VideoCacheEntry implements Serializable {
        public String id;
        public String mUrl;
        public String mCachePath;
        public String mChecksum;

        public VideoCacheEntry(String url,String id, String cachePath, String checksum) {
            this.id = id;
            this.mUrl = url;
            this.mCachePath = cachePath;
            this.mChecksum = checksum;
            // All four values must be non-blank, or construction fails with
            // IllegalArgumentException.
            if (BlankUtil.isBlank(mUrl) || BlankUtil.isBlank(id) || BlankUtil.isBlank(mCachePath) || BlankUtil.isBlank(mChecksum)) {
                throw new IllegalArgumentException("url or cachePaht or checksum can not be null");
            }
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getCachePath() {
            return mCachePath;
        }

        public String getChecksum() {
            return mChecksum;
        }

        public boolean deleteCacheFile() {
            // Returns false when the file is absent or cannot be deleted, which callers use to
            // decide whether to clear the config.
            return new File(mCachePath).delete();
        }

        public long getCacheFileSize() {
            File f = new File(mCachePath);
            // A missing file counts as 0 bytes, so shrink accounting still works after the file is
            // gone.
            return f.exists() ? f.length() : 0;
        }
    }


}
