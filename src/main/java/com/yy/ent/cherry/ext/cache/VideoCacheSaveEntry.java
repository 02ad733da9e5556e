/*
 * Caches one video's bytes in a file on disk, writing chunks that arrive out of order at their
 * byte offsets and tracking which ranges are written. Chunks enter through addVideoBuffer and wait
 * in an offset-ordered queue. Each is written by a file request whose callbacks hop back onto the
 * manager's cache thread, and each completion starts the next write. When the queue drains,
 * written ranges are merged, and once one range covers 0 to the header size the file's SHA string
 * is compared with the header checksum before the manager is told the cache is done. Cancel and
 * release close the shared file handle, cancel pending writes by tag and drop the manager
 * reference.
 */
package com.yy.ent.cherry.ext.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.file.DefaultFileResponseData;
import com.yy.ent.cherry.ext.file.FileRequestException;
import com.yy.ent.cherry.ext.file.FileRequestManager;
import com.yy.ent.cherry.ext.file.FileResponseData;
import com.yy.ent.cherry.ext.file.FileResponseErrorListener;
import com.yy.ent.cherry.ext.file.FileResponseListener;
import com.yy.ent.cherry.ext.file.data.DefaultFileDataParam;
import com.yy.ent.cherry.ext.file.data.FileDataParam;
import com.yy.ent.cherry.ext.file.data.FilePutRequest;
import com.yy.ent.cherry.ext.file.data.FilePutResult;
import com.yy.ent.cherry.ext.http.HeaderRequest;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestManager;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.util.SHAUtils;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class VideoCacheSaveEntry {

    private static final String TAG = "[video-cache]:VideoCacheSaveEntry";

    /**
     * Ranges whose write succeeded but that are not yet folded into mMergeIndexs; each integrity
     * check empties it.
     */
    private TreeSet<VideoCacheIndex> mVideoCacheIndexs;
    /**
     * Chunks still to write, ordered by start offset; VideoCacheIndex compares only pos, so a
     * chunk with the same start as a queued one is not added.
     */
    private TreeSet<VideoCacheIndex> mWaitingWriteBuffers;
    /**
     * Merged byte ranges known to be on disk; the cache is complete when this holds one range from
     * 0 to mFileSize.
     */
    private TreeSet<VideoCacheIndex> mMergeIndexs;
    private String mCacheFileDir;
    private String mUrl;
    private String id;
    VideoCacheManager mVideoCacheManager;
    //Verified by the checksum
    String mChecksum;
    //Unit byte
    long mFileSize;
    private String mSaveCachePath;
    /**
     * Set on every write request so release can cancel all of this entry's pending writes at once.
     */
    private String mFileRequestTag;
    /**
     * One handle, opened lazily in "rw" mode and shared by every write request; release closes it
     * and sets it to null.
     */
    private RandomAccessFile mRandomAccessFile;
    private boolean mIsCacheFinished;
    private SaveState mSaveState = SaveState.IDEL;
    /**
     * Retries already made after header-query errors.
     */
    int mQueryFileSizeRetryCount;
    private static final int MAX_QUERY_FILE_SIZE_COUNT = 3;


    enum SaveState {
        IDEL, CACHING, CANCELED, FINISHING, FINISHED,
    }

    /**
     * Rejects a blank directory or url; id is not checked here, but a null id fails at
     * id.hashCode().
     */
    public VideoCacheSaveEntry(final VideoCacheManager videoCacheManager, String url, String id, String cacheFileDir) {
        if (BlankUtil.isBlank(cacheFileDir) || BlankUtil.isBlank(url)) {
            throw new IllegalArgumentException("cacheFile or url can not be black");
        }
        mVideoCacheManager = videoCacheManager;
        mCacheFileDir = cacheFileDir;
        mUrl = url;
        this.id = id;
        mMergeIndexs = new TreeSet<VideoCacheIndex>();
        mWaitingWriteBuffers = new TreeSet<VideoCacheIndex>();
        mVideoCacheIndexs = new TreeSet<VideoCacheIndex>();
        mSaveState = SaveState.IDEL;
        mFileRequestTag = TAG + ":" + id.hashCode();
        mQueryFileSizeRetryCount = 0;
    }

    public void queryChecksumFromServer() {
        // Queries only while neither checksum nor size is known. A server that keeps failing gets
        // one request plus three retries: the error handler raises the count from 0 to 3, the
        // request at count 3 still passes this check, and its failure stops because 3 is not below
        // 3.
        if (BlankUtil.isBlank(mChecksum) && mFileSize <= 0 && !BlankUtil.isBlank(mUrl) && mQueryFileSizeRetryCount <= MAX_QUERY_FILE_SIZE_COUNT) {
            HeaderRequest request = new HeaderRequest<Map>(RequestManager.instance().getCache(), mUrl, new ResponseListener<Map>() {
                @Override
                public void onResponse(Map response) {
                    MLog.verbose(TAG, "queryChecksumFromServer queryHeader return " + response);
                    if (!BlankUtil.isBlank(response)) {
                        String checksum = null;
                        long size = 0;
                        try {
                            // The Etag header becomes the checksum later compared with the written
                            // file's SHA string, and Content-Length becomes the expected size in
                            // bytes; a parse failure leaves size 0, which checkCacheFinished
                            // treats as unfinished.
                            checksum = String.valueOf(response.get("Etag"));
                            size = Long.valueOf(String.valueOf(response.get("Content-Length")));
                        } catch (Exception e) {
                            MLog.error(TAG, "queryChecksumFromServer error", e);
                        }
                        setChecksum(checksum);
                        setFileSize(size);
                    }

                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLog.error(TAG, "queryChecksumFromServer mQueryFileSizeRetryCount = " + mQueryFileSizeRetryCount, error);
                    if (mQueryFileSizeRetryCount < MAX_QUERY_FILE_SIZE_COUNT) {
                        MLog.verbose(TAG, "queryChecksumFromServer error retry mQueryFileSizeRetryCount = " + mQueryFileSizeRetryCount, error);
                        mQueryFileSizeRetryCount++;
                        // The retry is posted to the cache thread rather than run from the network
                        // callback.
                        mVideoCacheManager.runOnCacheThread(new Runnable() {
                            @Override
                            public void run() {
                                queryChecksumFromServer();
                            }
                        });

                    }

                }
            });
            RequestManager.instance().sendRequest(request);
        }

    }


    public String getUrl() {
        return mUrl;

    }

    public String getId() {
        return id;
    }

    private void setChecksum(String checksum) {
        this.mChecksum = checksum;
    }

    public String getChecksum() {
        return this.mChecksum;
    }

    private void setFileSize(long size) {
        this.mFileSize = size;
    }

    public String getSaveVideoCachePath() {
        return mSaveCachePath;
    }

    private void setSaveState(SaveState saveState) {
        mSaveState = saveState;
    }

    /**
     * Must be invoked in the video cache thread.
     */
    public void addVideoBuffer(long pos, int len, byte[] data) {
        // Empty chunks are dropped; RandomFilePutRequest would reject len <= 0 anyway.
        if (len == 0) {
            return;
        }

        VideoCacheIndex temp = new VideoCacheIndex(pos, len, data);
        // A chunk that is already queued, already written or inside a merged range resets the
        // entry. cancelSaveVideoCache deletes the file and clears all ranges, and release nulls
        // the manager, so the reference is kept and restored for later write callbacks to post to
        // the cache thread. The chunk then becomes the first of a fresh cache.
        if (!needWriteBuffer(temp)) {
            MLog.verbose(TAG, "addVideoBuffer but repeat buffer, pos = " + temp.pos + ", len = " + temp.len + ",id=" + id);
            VideoCacheManager manager = mVideoCacheManager;
            cancelSaveVideoCache();
            mVideoCacheManager = manager;
        }
        // Set on every call, so a cancelled entry goes back to CACHING with its next chunk.
        setSaveState(SaveState.CACHING);
        mWaitingWriteBuffers.add(temp);
        triggerWriteBuffer();
    }

    /**
     * TreeSet.contains uses compareTo, so a chunk counts as queued or written when any entry has
     * the same start offset, whatever its length. A merged range 0 len 1000 also absorbs a chunk
     * at 200 len 100 through contain.
     */
    private boolean needWriteBuffer(VideoCacheIndex temp) {
        boolean need = false;
        if (mWaitingWriteBuffers.contains(temp)) {
            MLog.verbose(TAG, "addVideoBuffer but repeat buffer, pos = " + temp.pos + ", len = " + temp.len);
        } else if (mVideoCacheIndexs.contains(temp)) {
            MLog.verbose(TAG, "addVideoBuffer but repeat buffer, pos = " + temp.pos + ", len = " + temp.len);
        } else {
            need = true;
            for (VideoCacheIndex merge : mMergeIndexs) {
                if (merge.contain(temp)) {
                    need = false;
                    break;
                }
            }
        }
        return need;
    }

    /**
     * The file is deleted before release. State ends as CANCELED, so write callbacks still in
     * flight delete the file again instead of recording ranges.
     */
    public void cancelSaveVideoCache() {
        MLog.verbose(TAG, "cancelSaveVideoCache");
        cleanSaveVideoCache();
        release();
        setSaveState(SaveState.CANCELED);
    }

    private void cleanSaveVideoCache() {
        MLog.verbose(TAG, "cleanSaveVideoCache");
        mVideoCacheIndexs.clear();
        mWaitingWriteBuffers.clear();
        deleteCacheFile();
    }

    /**
     * Returns null when hashing fails; the comparison then fails unless mChecksum is also null.
     */
    private String getCacheFileChecksum() {
        String checksum = null;
        try {
            checksum = SHAUtils.getFileSHAString(mSaveCachePath);
        } catch (IOException e) {
            MLog.error(TAG, "getCacheFileSha1 : error ", e);
        }
        return checksum;
    }

    /**
     * State is FINISHING while the manager is notified and FINISHED afterwards; release runs last
     * because it drops the manager reference.
     */
    private void finishCache() {
        MLog.verbose(TAG, "finishCache");
        setSaveState(SaveState.FINISHING);
        mVideoCacheIndexs.clear();
        mIsCacheFinished = true;
        mVideoCacheManager.finishSaveVideoCache(this);
        setSaveState(SaveState.FINISHED);
        release();
    }

    /**
     * Cancels every pending write carrying this entry's tag, closes the shared file and empties
     * all range sets. Callers that still need the manager afterwards must keep their own
     * reference, as addVideoBuffer does.
     */
    public void release() {
        MLog.verbose(TAG, "release");
        FileRequestManager.instance().getCommonProcessor().cancelAll(mFileRequestTag);
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
            } catch (Exception e) {
                MLog.error(TAG, "finishCache error ", e);
            }
            mRandomAccessFile = null;
        }
        mVideoCacheIndexs.clear();
        mWaitingWriteBuffers.clear();
        mMergeIndexs.clear();
        mVideoCacheManager = null;
    }

    public SaveState getCacheSaveState() {
        return mSaveState;
    }

    /**
     * Writes at most one chunk per call; the next call comes from onSaveBufferReturn or
     * retryIfException, so writes run one at a time in offset order. An empty queue starts the
     * integrity check instead.
     */
    final void triggerWriteBuffer() {
        final VideoCacheIndex index = getNextWaitingWriteIndex();
        if (BlankUtil.isBlank(index)) {
            triggerCheckIntegrity();
            return;
        }
        FilePutRequest request;
        try {
            // Each chunk goes into the file for this id under the cache directory, at its own
            // offset; the int cast matches the int length the chunk was built with.
            RandomFilePutRequest randomRequest = new RandomFilePutRequest(BasicConfig.getInstance().getAppContext(), new DefaultFileDataParam(mCacheFileDir, id), index.pos, (int) index.len, index.buffer);
            request = randomRequest;
            request.setTag(mFileRequestTag);
            if (mRandomAccessFile == null) {
                mRandomAccessFile = new RandomAccessFile(randomRequest.getDataFile(), "rw");
            }
            randomRequest.setRandomAccessFile(mRandomAccessFile);

            // Both listeners post back to the cache thread, so set and state changes stay on that
            // thread.
            request.setSuccessListener(new FileResponseListener<FilePutResult>() {
                @Override
                public void onResponse(final FilePutResult result) {
                    mVideoCacheManager.runOnCacheThread(new Runnable() {
                        @Override
                        public void run() {
                            onSaveBufferReturn(true, index, result.getSavedPath().getAbsolutePath());
                        }
                    });
                }
            });

            request.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    mVideoCacheManager.runOnCacheThread(new Runnable() {
                        @Override
                        public void run() {
                            onSaveBufferReturn(false, index, null);
                        }
                    });

                }
            });
            FileRequestManager.instance().submitFileRequest(request);
        } catch (FileRequestException e) {
            // A request that cannot be built or whose file cannot be opened is requeued like a
            // failed write.
            retryIfException(index, e);
        } catch (FileNotFoundException e) {
            retryIfException(index, e);
        }

    }

    /**
     * Requeues the chunk while it has attempts left and schedules the next write. Once they run
     * out the chunk is dropped, and this call schedules no further write.
     */
    private void retryIfException(VideoCacheIndex index, Exception error) {
        MLog.error(TAG, "retryIfException index.pos " + index.pos + ", index.len = " + index.len + ", error ", error);
        if (index.shouldWriteBuffer()) {
            index.repeatCount++;
            mWaitingWriteBuffers.add(index);
            mVideoCacheManager.runOnCacheThread(new Runnable() {
                @Override
                public void run() {
                    triggerWriteBuffer();
                }
            });
        }
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mWaitingWriteBuffers.size = ").append(mWaitingWriteBuffers.size())
                .append(", mVideoCacheIndexs.size = ").append(mVideoCacheIndexs.size())
                .append(", mIsCacheFinished = ").append(mIsCacheFinished);
        return super.toString();
    }

    /**
     * TreeSet.pollFirst needs API level 9.
     */
    @TargetApi(9)
    private VideoCacheIndex getNextWaitingWriteIndex() {
        VideoCacheIndex index = null;
        // Pops chunks from the lowest offset, skipping those out of attempts or already written
        // while others remain; returns null only when the queue was empty.
        if (mWaitingWriteBuffers.size() != 0) {
            do {
                index = mWaitingWriteBuffers.pollFirst();
            } while (index != null && !index.shouldWriteBuffer() && mWaitingWriteBuffers.size() > 0);
        }

        return index;
    }

    final void onSaveBufferReturn(boolean success, VideoCacheIndex index, String cacheSavePath) {
        // Callbacks after finishing are ignored; after a cancel the file is deleted again and the
        // range is not recorded.
        if (mSaveState == SaveState.FINISHED) {
            return;
        }
        if (mSaveState == SaveState.CANCELED) {
            deleteCacheFile();
            return;
        }
        if (success) {
            // Dropping the buffer frees the chunk's bytes and also makes shouldWriteBuffer false,
            // so the range is not queued for writing again.
            index.buffer = null;
            mSaveCachePath = cacheSavePath;
            mVideoCacheIndexs.add(index);
        } else {
            //Try write again
            if (index.shouldWriteBuffer()) {
                MLog.verbose(TAG, "onSaveBufferReturn success false, retry ");
                index.repeatCount++;
                mWaitingWriteBuffers.add(index);
            }
        }
        triggerWriteBuffer();
    }

    private void deleteCacheFile() {
        MLog.verbose(TAG, "deleteCacheFile mSaveCachePath = " + mSaveCachePath);
        boolean result = true;
        // Merged ranges are cleared only when a file path is known, which is after at least one
        // successful write.
        if (mSaveCachePath != null) {
            result = new File(mSaveCachePath).delete();
            mMergeIndexs.clear();
            MLog.verbose(TAG, "deleteCacheFile : result = " + result);
        }
    }

    private void triggerCheckIntegrity() {
        List<VideoCacheIndex> removeList = new ArrayList<VideoCacheIndex>();
        // Iterates over a copy while mergeCachedIndex changes the sets. Since mergeCachedIndex
        // returns true on every path, all written ranges move out of mVideoCacheIndexs.
        TreeSet<VideoCacheIndex> temps = new TreeSet<VideoCacheIndex>(mVideoCacheIndexs);
        for (VideoCacheIndex temp : temps) {
            if (mergeCachedIndex(temp)) {
                removeList.add(temp);
            }
        }

        mVideoCacheIndexs.removeAll(removeList);

        if (checkCacheFinished()) {
            finishIfFileComplete();
        }
    }

    /**
     * First tries to extend or replace the last, highest-starting merged range. Example: last
     * range 0 len 100 and temp 80 len 70 give len 80 - 0 + 70 = 150, covering 0 to 150.
     */
    private boolean mergeCachedIndex(VideoCacheIndex temp) {
        if (mMergeIndexs.isEmpty()) {
            mMergeIndexs.add(temp);
            return true;
        }

        VideoCacheIndex lastMergeIndex = mMergeIndexs.last();
        boolean mergeSuccess = false;
        if (temp.pos >= lastMergeIndex.pos && temp.pos <= (lastMergeIndex.pos + lastMergeIndex.len) && temp.pos + temp.len >= (lastMergeIndex.pos + lastMergeIndex.len)) {
            lastMergeIndex.len = temp.pos - lastMergeIndex.pos + temp.len;
            mergeSuccess = true;
        } else if (temp.pos <= lastMergeIndex.pos && (temp.pos + temp.len >= lastMergeIndex.pos + lastMergeIndex.len)) {
            // Temp covers the last range, which is removed before its pos changes because the
            // TreeSet orders by pos. If another range already starts at the new pos, add fails and
            // ceiling returns that range, which absorbs this one.
            mMergeIndexs.remove(lastMergeIndex);
            lastMergeIndex.pos = temp.pos;
            lastMergeIndex.len = temp.len;
            mergeSuccess = mMergeIndexs.add(lastMergeIndex) || mMergeIndexs.ceiling(lastMergeIndex).merge(lastMergeIndex);
        } else {
            //Can not merge lastMergeIndex

            for (VideoCacheIndex mergeIndex : mMergeIndexs) {
                if (mergeIndex.merge(temp)) {
                    mergeSuccess = true;
                    MLog.verbose(TAG, "mergeCachedIndex after merge temp.pos = " + mergeIndex.pos + ", temp.len = " + mergeIndex.len);
                    break;
                }
            }
        }

        if (!mergeSuccess) {
            MLog.verbose(TAG, "mergeCachedIndex not merge index.pos = " + temp.pos + ", index.len = " + temp.len);
            // A range that merges with nothing is kept as its own entry.
            mMergeIndexs.add(temp);
        }
        return true;
    }

    /**
     * True only for exactly one merged range from 0 to mFileSize, such as 0 len 1000 for a
     * 1000-byte file. With several ranges it only joins neighbours that now overlap or touch and
     * returns false, so completion is seen on a later check.
     */
    private boolean checkCacheFinished() {
        boolean result = false;
        if (mMergeIndexs.isEmpty()) {
            MLog.verbose(TAG, "checkCacheFinished mMergeIndexs empty");
        } else if (mMergeIndexs.size() == 1) {
            VideoCacheIndex mergeIndex = mMergeIndexs.first();
            if (mergeIndex.pos == 0 && mergeIndex.pos + mergeIndex.len == mFileSize && mFileSize > 0) {
                result = true;
            }
        } else {
            List<VideoCacheIndex> removeList = new ArrayList<VideoCacheIndex>();
            VideoCacheIndex lastMergeIndex = null;
            // Walks in pos order, merging each range into the current survivor; a range that does
            // not merge becomes the new survivor. Example: 0–100, 100–200 and 300–400 leave 0–200
            // and 300–400.
            for (VideoCacheIndex temp : mMergeIndexs) {
                if (lastMergeIndex == null) {
                    lastMergeIndex = temp;
                } else {
                    if (lastMergeIndex.merge(temp)) {
                        removeList.add(temp);
                    } else {
                        lastMergeIndex = temp;
                    }
                }
            }
            mMergeIndexs.removeAll(removeList);

            MLog.verbose(TAG, "checkCacheFinished more than 1 and remove after mMergeIndexs.size() = " + mMergeIndexs.size());
        }
        return result;
    }


    /**
     * Finishes only when the file's SHA string equals the header checksum; on a mismatch the entry
     * is left as is, and assertSize throws in debuggable builds.
     */
    private void finishIfFileComplete() {
        String cacheFileChecksum = getCacheFileChecksum();
        MLog.verbose(TAG, "finishIfFileComplete : getCacheFileChecksum() = " + cacheFileChecksum + ", mChecksum = " + mChecksum);
        if (TextUtils.equals(cacheFileChecksum, mChecksum)) {
            finishCache();
        }
        assertSize(TextUtils.equals(cacheFileChecksum, mChecksum));
    }


    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null) {
            if (o == this) {
                equal = true;
            } else if (getClass() == o.getClass()) {
                VideoCacheSaveEntry another = (VideoCacheSaveEntry) o;
                equal = TextUtils.equals(this.id, another.id);
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode() + 31;
        return result;
    }

    /**
     * Throws a bare RuntimeException for false only in debuggable builds; otherwise it returns
     * value.
     */
    public static boolean assertSize(boolean value) {
        if (!value) {
            if (BasicConfig.getInstance().isDebuggable()) {
                throw new RuntimeException();
            }
        }
        return value;
    }

    /**
     * A byte range from pos to pos + len, holding its chunk bytes until written. Ordering and
     * TreeSet membership use pos only, while equals and hashCode also use len.
     */
    static class VideoCacheIndex implements Comparable<VideoCacheIndex> {
        long pos;
        long len;
        byte[] buffer;
        int repeatCount;
        /**
         * Attempts allowed per chunk; shouldWriteBuffer accepts repeatCount 0 and 1.
         */
        static int MAX_REPEAT_COUNT = 2;

        VideoCacheIndex(long pos, int len, byte[] buffer) {
            this.pos = pos;
            this.len = len;
            this.buffer = buffer;
        }

        /**
         * Also false once the buffer was dropped after a successful write.
         */
        boolean shouldWriteBuffer() {
            return repeatCount < MAX_REPEAT_COUNT && buffer != null;
        }

        /**
         * True when index lies wholly inside this range, for example 0 len 100 contains 20 len 30.
         */
        public boolean contain(VideoCacheIndex index) {
            boolean contain = false;
            if (index != null && pos <= index.pos && (pos + len) >= (index.pos + index.len)) {
                contain = true;
            }
            return contain;
        }

        /**
         * @return true means merge success.
         */
        public boolean merge(VideoCacheIndex index) {
            // Joins ranges that overlap or touch. Example for the tail case: this 0 len 100 and
            // index 100 len 50 give len 100 - 0 + 50 = 150, because a start exactly at this
            // range's end counts as touching.
            boolean mergeSuccess = true;
            if (index.pos >= pos && index.pos + index.len <= pos + len) {
                return mergeSuccess;
            }

            // Here the argument starts no later and ends no earlier, so it replaces this
            // range.
            if (index.pos <= pos && index.pos + index.len >= pos + len) {
                pos = index.pos;
                len = index.len;
            } else if (index.pos >= this.pos && index.pos <= this.pos + this.len && index.pos + index.len >= this.pos + this.len) {
                //Try merge to the end
                this.len = index.pos - this.pos + index.len;
            } else if (index.pos <= this.pos && index.pos + index.len >= this.pos && index.pos + index.len <= this.pos + this.len) {
                //Try merge to the head
                long originPos = this.pos;
                // Head case example: this 100 len 50 and index 60 len 60, which ends at 120, give
                // pos 60 and len 100 - 60 + 50 = 90, covering 60 to 150.
                this.pos = index.pos;
                this.len = originPos - index.pos + this.len;
            } else {
                // Ranges separated by a gap stay apart.
                mergeSuccess = false;
            }

            return mergeSuccess;
        }

        @Override
        public int compareTo(VideoCacheIndex another) {
            // Uses the sign of the long difference, so large offsets keep their order without any
            // cast to int.
            long offset = this.pos - another.pos;
            return offset > 0 ? 1 : (offset == 0 ? 0 : -1);
        }

        @Override
        public boolean equals(Object o) {
            boolean equal = false;
            if (o != null) {
                if (o == this) {
                    equal = true;
                } else if (getClass() == o.getClass()) {
                    VideoCacheIndex another = (VideoCacheIndex) o;
                    if (this.pos == another.pos && this.len == another.len) {
                        equal = true;
                    }
                }
            }
            return equal;
        }

        @Override
        public int hashCode() {
            // Example: pos 0 and len 100 give 31 * 31 + 100 = 1061.
            int result = (int) (pos + 31) * 31 + (int) len;
            return result;
        }
    }

    /**
     * Writes one chunk into the shared RandomAccessFile at its offset.
     */
    private static class RandomFilePutRequest extends FilePutRequest {
        protected RandomAccessFile mRaf;
        protected long mPos;
        protected int mLen;

        public RandomFilePutRequest(Context context, FileDataParam fileDataParam, long pos, int len, byte[] data) throws FileRequestException {
            super(context, fileDataParam, data);
            mPos = pos;
            mLen = len;
            // Requires pos >= 0 and 0 < len <= data.length; a null data fails here at data.length.
            if (pos < 0 || len <= 0 || len > data.length) {
                throw new IllegalArgumentException();
            }
        }

        public void setRandomAccessFile(RandomAccessFile raf) {
            mRaf = raf;
        }

        public File getDataFile() {
            return mDataFile;
        }

        @Override
        public FileResponseData performRequest() throws FileRequestException {
            // A request cancelled by tag before it runs writes nothing and returns null.
            if (isCanceled()) {
                return null;
            }

            try {
                // The handle has to be set through setRandomAccessFile before submission, or the
                // write fails.
                if (mRaf == null) {
                    throw new FileRequestException("mRaf null");
                }
                mRaf.seek(mPos);
                mRaf.write(mData, 0, mLen);
                return new DefaultFileResponseData(getKey().getBytes());
            } catch (Exception e) {
                MLog.error(TAG, "Put data file error path = " + mDataFile.getAbsolutePath(), e);
                // Seek and I/O failures are rethrown as FileRequestException.
                throw new FileRequestException(e);
            }
        }
    }
}
