/*
 * Caches one video into a local file from byte segments received at arbitrary offsets, writing
 * them through file requests and tracking which ranges are on disk. addVideoBuffer drops duplicate
 * or already covered segments and queues the rest in waitingWriteBuffers. processWaitingBuffers
 * takes the lowest-offset pending segment and submits a PutSegmentRequest that seeks and writes
 * into one shared RandomAccessFile. onSaveBufferReturn takes each write result, moves the segment
 * into cachedIndexes or requeues it, and calls processWaitingBuffers again. With nothing queued,
 * written ranges fold into mergedIndexes; once they form one range from 0 to totalLength, the
 * manager is told and everything is released.
 */
package com.yy.ent.mobile.ui.video;

import android.content.Context;
import android.text.TextUtils;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.file.DefaultFileResponseData;
import com.yy.ent.cherry.ext.file.FileRequestException;
import com.yy.ent.cherry.ext.file.FileRequestManager;
import com.yy.ent.cherry.ext.file.FileResponseData;
import com.yy.ent.cherry.ext.file.data.DefaultFileDataParam;
import com.yy.ent.cherry.ext.file.data.FileDataParam;
import com.yy.ent.cherry.ext.file.data.FilePutRequest;
import com.yy.ent.cherry.ext.http.HeaderRequest;
import com.yy.ent.cherry.ext.http.RequestManager;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Entries are equal by cacheKey alone (see equals and hashCode), so two entries with the same key
 * but different urls or paths count as the same entry.
 */
final class VideoCacheSaveEntry {

    private static final String           TAG = "video-cache-VideoCacheSaveEntry";
    /**
     * Receives onSaveFinished and retry tasks. releaseResources sets it to null, so after finish
     * or cancel this entry can no longer reach it.
     */
    VideoCacheManager         manager;
    private String            url;
    private String            cacheKey;

    String                    redirectUrl; //重定向的地址

    /**
     * Must be positive for checkCacheFinished to report completion. This class never assigns it,
     * and fetchHeader only asks for headers while it is still 0 or less.
     */
    long totalLength; //缓存最总长度
    private String cacheFilePath; //缓存最总文件保存的路径

    /**
     * Null until the first successful write reports its path; deleteCacheFile does nothing while
     * it is null.
     */
    String savePath; //保存的缓存文件路径

    /**
     * fetchHeader stops sending header requests once this exceeds 3; this class only resets it to
     * 0.
     */
    int retryCount;

    /**
     * Opened when processWaitingBuffers submits its first write and handed to every later
     * PutSegmentRequest, so all writes share one handle until releaseResources closes it.
     */
    private RandomAccessFile   saveFile; //保存视频的文件
    /**
     * All three sets order segments by pos only (ByteSegment.compareTo), so a set treats two
     * segments starting at the same offset as one element even when their lengths differ. This set
     * holds written segments not yet merged.
     */
    TreeSet<ByteSegment> cachedIndexes; //有缓存的数据的片段
    /**
     * Holds segments accepted by addVideoBuffer or requeued after a failed write, polled lowest
     * offset first.
     */
    TreeSet<ByteSegment> waitingWriteBuffers; //有缓存的数据等待写入文件中的索引
    /**
     * Segments here have already dropped their data, and they are widened in place as later writes
     * merge into them.
     */
    private TreeSet<ByteSegment> mergedIndexes; //即将完成写入保存的文件中的片段信息,有合并不用覆盖的索引

    private boolean            cacheFinished; //缓存数据是否完成
    /**
     * Stamped on every PutSegmentRequest so releaseResources can cancel all pending writes of this
     * entry with one cancelAll call.
     */
    private String             requestTag;

    SaveState state = SaveState.IDEL;

    public VideoCacheSaveEntry(VideoCacheManager manager, String url,
            String cacheKey, String cacheFilePath) {
        // Fails fast with IllegalArgumentException on a blank url or cache path, before any state
        // is set.
        if (BlankUtil.isBlank(cacheFilePath) || BlankUtil.isBlank(url)) {
            throw new IllegalArgumentException(
                    "cacheFile or url can not be black");
        }
        this.manager = manager;
        this.cacheFilePath = cacheFilePath;
        this.url = url;
        this.cacheKey = cacheKey;
        this.mergedIndexes = new TreeSet<VideoCacheSaveEntry.ByteSegment>();
        this.waitingWriteBuffers = new TreeSet<ByteSegment>();
        this.cachedIndexes = new TreeSet<ByteSegment>();

        state = SaveState.IDEL;

        // A null cacheKey fails here with NullPointerException, so the key must be non-null;
        // equals and hashCode rely on this too.
        this.requestTag = "video-cache-VideoCacheSaveEntry:"
                + cacheKey.hashCode();
        
        this.retryCount = 0;
    }

    /**
     * Sends one header request for url, with this entry passed to the checksum response and retry
     * listeners. It does so only while redirectUrl is blank, totalLength is 0 or less, url is
     * non-blank and retryCount is at most 3; otherwise it does nothing.
     */
    public final void fetchHeader() {

        if (BlankUtil.isBlank(redirectUrl) && totalLength <= 0 && !BlankUtil.isBlank(url) && retryCount <=3) {
            HeaderRequest<String> request = new HeaderRequest<String>(
                    RequestManager.instance().getCache(),
                    url, new ChecksumResponseListener(this), new ChecksumRetryListener(this));
            RequestManager.instance().sendRequest(
                    request);
        }
    }

    public final String getUrl() {
        return url;
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final String getRedirectUrl() {
        return redirectUrl;
    }

    public final String getSavePath() {
        return savePath;
    }

    /**
     * Drops a segment when a queued or written-but-unmerged segment starts at the same pos, or
     * when one merged range fully contains it. For example, with merged [0, 1000) a segment at pos
     * 200 with len 100 is ignored. A len of 0 is ignored outright.
     */
    public final void addVideoBuffer(long pos, int len, byte[] data) {
        if (len == 0) {
            return;
        }

        ByteSegment bufferIndex = new ByteSegment(pos, len, data);

        boolean add = true;
        if (waitingWriteBuffers.contains(bufferIndex)) {
            MLog.verbose(
                            TAG,
                            "addVideoBuffer but mWaitingWriteBuffers repeat buffer, pos = %d , len = %d ,id=%s",
                            bufferIndex.pos, bufferIndex.len);
            add = false;
        } else if (!cachedIndexes.contains(bufferIndex)) {
            // Containment is checked against each merged range on its own, so a segment spanning
            // two disjoint merged ranges is still accepted.
            for (ByteSegment index : mergedIndexes) {
                if (index.contains(bufferIndex)) {
                    MLog.verbose(
                                    TAG,
                                    "addVideoBuffer but mMergeIndexs repeat buffer, pos = %d , len = %d ,id=%s",
                                    bufferIndex.pos, bufferIndex.len);
                    add = false;
                    break;
                }
            }
        } else {
            MLog.verbose(
                            TAG,
                            "addVideoBuffer but mVideoCacheIndexs repeat buffer, pos = %d , len = %d ,id=%s",
                            bufferIndex.pos, bufferIndex.len);
            add = false;
        }
        if (!add) {
            MLog.verbose(
                            TAG,
                            "addVideoBuffer but repeat buffer, pos = %d , len = %d ,id=%s",
                            bufferIndex.pos, bufferIndex.len, cacheKey);
            return;
        }

        // Accepting any segment moves the entry to CACHING, whatever its earlier state.
        state = SaveState.CACHING;
        waitingWriteBuffers.add(bufferIndex);

        // Each accepted segment triggers one processWaitingBuffers call, which submits at most one
        // write.
        processWaitingBuffers();

    }

    public final void cancel() {

        // Deletes the file at savePath, only if a write has already succeeded, and then releases.
        // state becomes CANCELED last, so write results arriving afterwards take the CANCELED
        // branch of onSaveBufferReturn.
        cachedIndexes.clear();
        waitingWriteBuffers.clear();
        deleteCacheFile();

        releaseResources();
        state = SaveState.CANCELED;
    }

    /**
     * Shared teardown for cancel and finish: cancels pending writes by tag, closes the shared
     * file, empties all three segment sets and drops the manager.
     */
    private void releaseResources() {
        FileRequestManager.instance().getCommonProcessor().cancelAll(requestTag);

        if (saveFile != null) {
            try {
                saveFile.close();
            } catch (Exception e) {
                MLog.error(TAG, "finishCache error ", e);
            }
            saveFile = null;
        }

        cachedIndexes.clear();
        waitingWriteBuffers.clear();
        mergedIndexes.clear();
        manager = null;
        MLog.info(TAG, "release");
    }

    public final SaveState getState() {
        return state;
    }

    // 片段写入文件后的回调，失败时在可重试的情况下重新加入等待队列
    void onSaveBufferReturn(boolean success, ByteSegment buffer, String path) {
        // Ignores a write result that arrives after completion.
        if (state == SaveState.FINISHED) {
            return;
        }
        // Discards a write that finishes after cancel and deletes the cache file again.
        if (state == SaveState.CANCELED) {
            deleteCacheFile();
            return;
        }
        if (!success) {
            // Puts a failed segment back on the queue only while canRetry holds; otherwise it is
            // dropped and its range stays uncovered.
            if (buffer.canRetry()) {
                MLog.info(TAG,
                        "onSaveBufferReturn success false, retry ,index.pos = %d, index.len = %d,savePath=%s",
                        buffer.pos, buffer.len, path);
                buffer.retryCount++;
                waitingWriteBuffers.add(buffer);
            }
        } else {
            // Dropping data frees the bytes and makes canRetry false, so a written segment is
            // never written again.
            buffer.data = null;
            savePath = path;
            cachedIndexes.add(buffer);
        }
        // Every result continues the queue, which drives the next write or, once the queue is
        // empty, the completion check.
        processWaitingBuffers();
    }

    /**
     * Either submits one pending segment or, with none pending, merges written ranges and tests
     * for completion.
     */
    final void processWaitingBuffers() {
        ByteSegment buffer = null;
        if (waitingWriteBuffers.size() != 0) {

            // Polls from the lowest offset and discards polled segments that can no longer retry
            // while others remain; the last remaining segment is taken whatever its retry state.
            do {
                buffer = waitingWriteBuffers.pollFirst();
            } while (buffer != null && !buffer.canRetry()
                    && waitingWriteBuffers.size() > 0);
        }

        // Reached with buffer still null, that is, when the queue was empty.
        if (BlankUtil.isBlank(buffer)) {
            // 没有等待写入的数据，合并已写入的片段并检查缓存是否完成
            List<ByteSegment> indexes = new ArrayList<ByteSegment>();
            // Each written segment is folded into mergedIndexes and then removed, so cachedIndexes
            // only ever holds writes not yet merged.
            for (ByteSegment index : new TreeSet<ByteSegment>(cachedIndexes)) {
                mergeCachedIndex(index);
                indexes.add(index);
            }

            cachedIndexes.removeAll(indexes);

            // Order matters here. cacheFinished is set before the manager is told, and
            // releaseResources runs after onSaveFinished because it nulls manager.
            if (checkCacheFinished()) {
                MLog.info(TAG, "finishCache");
                state = SaveState.FINISHING;

                //保存缓存的文件成功
                cachedIndexes.clear();
                cacheFinished = true;
                manager.onSaveFinished(VideoCacheSaveEntry.this);

                state = SaveState.FINISHED;
                releaseResources();
            }
        } else {
            try {
                PutSegmentRequest putRequest = new PutSegmentRequest(
                        BasicConfig.getInstance().getAppContext(),
                        new DefaultFileDataParam(
                                cacheFilePath, cacheKey), buffer.pos, (int) buffer.len,
                        buffer.data);
                putRequest.setTag(requestTag);

                // Opening in "rw" mode creates the file if it does not exist. The handle comes
                // from the first request's data file and is reused for all later segments of this
                // entry.
                if (saveFile == null) {
                    File dataFile = putRequest.getDataFile2();
                    saveFile = new RandomAccessFile(dataFile, "rw");
                }
                putRequest.setRaf(saveFile);
                putRequest.setSuccessListener(new FileSaveResponseListener(
                        this, buffer));
                putRequest.setErrorListener(new FileSaveErrorListener(this,
                        buffer));
                // The outcome is not handled here; it comes back through the success and error
                // listeners set above.
                FileRequestManager.instance().submitFileRequest(putRequest);
            } catch (FileRequestException e) {
                retryIfException(buffer, e);
            } catch (FileNotFoundException e) {
                retryIfException(buffer, e);
            }
        }
    }

    /**
     * Requeues the segment when canRetry holds and posts a SaveEntryInitTask for this entry to the
     * manager. A segment past its retries or without data is only logged.
     */
    private void retryIfException(ByteSegment buffer, Exception e) {
        MLog.error(TAG,
                        "retryIfException index.pos = %d, index.len = %d, error ", e, buffer.pos, buffer.len);
        if (buffer.canRetry()) {
            buffer.retryCount++;
            waitingWriteBuffers.add(buffer);
            manager.postTask(new SaveEntryInitTask(this));
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("mWaitingWriteBuffers.size = ").append(waitingWriteBuffers.size())
                .append(", mVideoCacheIndexs.size = ").append(cachedIndexes.size())
                .append(", mIsCacheFinished = ").append(cacheFinished);
        return sb.toString();
    }

    /**
     * Deletes the file only once a write has set savePath. mergedIndexes is cleared only on that
     * branch, so coverage is forgotten together with the file.
     */
    final void deleteCacheFile() {
        boolean result = false;
        if (savePath != null) {
            result = new File(savePath).delete();
            mergedIndexes.clear();
        }
        MLog.info(TAG, "deleteCacheFile mSaveCachePath = %s,result=%b", savePath,
                result);
    }

    /**
     * Folds one written segment into mergedIndexes and always returns true. It tries the last
     * (highest pos) merged range first. A segment starting inside that range and reaching past its
     * end extends it: last [0, 100) plus pos 80 len 50 gives len 80 - 0 + 50 = 130. A segment
     * covering the range replaces its bounds. Otherwise each merged range is tried with mergeWith,
     * and the segment is added as a new range only if none accepts it.
     */
    private boolean mergeCachedIndex(ByteSegment index) {
        boolean merged = false;

        if (mergedIndexes.isEmpty()) {
            mergedIndexes.add(index);
            merged = true;
        } else {

            ByteSegment temp = mergedIndexes.last();
            if (index.pos >= temp.pos && index.pos <= temp.pos + temp.len
                    && index.pos + index.len >= temp.pos + temp.len) {
                temp.len = index.pos - temp.pos + index.len;

                merged = true;
            } else if (index.pos <= temp.pos && index.pos + index.len >= temp.pos + temp.len) {
                // 后一个索引包含了前一个索引
                temp.pos = index.pos;
                temp.len = index.len;
                merged = true;
            } else {

                for (ByteSegment tmp : mergedIndexes) {
                    if (tmp.mergeWith(index)) {
                        merged = true;
                        break;
                    }
                }

                if (!merged) {
                    MLog.info(
                                    TAG,
                                    "mergeCachedIndex not merge index.pos = %d , index.len = %d",
                                    index.pos, index.len);
                    mergedIndexes.add(index);
                    merged = true;
                }
            }
        }
        return merged;
    }

    /**
     * Completion requires exactly one merged range starting at 0 whose length equals a positive
     * totalLength. With several ranges it only runs one coalescing pass and returns false. For
     * example, with totalLength 1000 and [0, 600) and [500, 1000), mergeWith widens the first
     * range to len 500 - 0 + 500 = 1000 and the second is removed, so the next call sees one full
     * range.
     */
    private boolean checkCacheFinished() {
        if (mergedIndexes.isEmpty()) {
            MLog.verbose(TAG, "checkCacheFinished mMergeIndexs empty");

        } else if (mergedIndexes.size() == 1) {
            ByteSegment index = mergedIndexes.first();
            if (index.pos == 0 && index.pos + index.len == totalLength
                    && totalLength > 0) {
                MLog.verbose(
                                TAG,
                                "checkCacheFinished ok index.pos = %d , index.len = %d",
                                index.pos, index.len);
                return true;
            }
        } else {

            ByteSegment lastIndex = null;

            List<ByteSegment> indexes = new ArrayList<ByteSegment>(mergedIndexes.size());

            // Merges each range into the current run when it overlaps or touches it; a gap starts
            // a new run, so separated ranges survive the pass.
            for (ByteSegment index : mergedIndexes) {
                if (lastIndex == null) {
                    lastIndex = index;
                } else {
                    if (lastIndex.mergeWith(index)) {
                        indexes.add(index);
                    } else {
                        lastIndex = index;
                    }
                }
            }
            mergedIndexes.removeAll(indexes);
            MLog.info(
                            TAG,
                            "checkCacheFinished  remove size=%d  after mMergeIndexs.size = %d",
                            indexes.size(), mergedIndexes.size());
        }
        return false;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        VideoCacheSaveEntry other = (VideoCacheSaveEntry) o;

        // Compares cacheKey only, matching hashCode below.
        return TextUtils.equals(cacheKey, other.cacheKey);
    }

    @Override
    public final int hashCode() {
        return cacheKey.hashCode() + 31;
    }


    /**
     * One received chunk: its offset, its byte count, its payload until written, and its retry
     * count. TreeSet lookups match on pos alone, while equals and hashCode also need len.
     */
    static final class ByteSegment implements Comparable {

        /**
         * canRetry holds while retryCount is below this, so a failed segment is requeued at most
         * twice.
         */
        static int MAX_RETRY = 2;
        long       pos;                                //单元的开始位置
        long       len;                                //单元的长度
        byte[]   data;                               //单元的内容
        int        retryCount;                         //当前重试次数，不超过MAX_RETRY

        /**
         * Compares start offsets only: pos 100 against pos 40 gives 1, and equal offsets give 0
         * whatever the lengths.
         */
        public final int compareTo(Object obj) {
            final ByteSegment other = (ByteSegment) obj;

            long temp = pos - other.pos;

            if (temp > 0) {
                return 1;
            } else if (temp == 0) {
                return 0;
            } else {
                return -1;
            }
        }

        //recvLen - 接收字节数
        ByteSegment(long pos, int recvLen, byte[] data) {
            this.pos = pos;
            this.len = recvLen;
            this.data = data;
        }

        /**
         * False once retries are used up, or once data has been dropped after a successful write.
         */
        final boolean canRetry() {
            return retryCount < MAX_RETRY && data != null;
        }

        /**
         * The end bound is inclusive: [0, 1000) contains pos 200 len 100 and pos 900 len 100, but
         * not pos 950 len 100.
         */
        public final boolean contains(ByteSegment other) {
            return other != null
                    && (this.pos <= other.pos && this.pos + this.len >= other.pos
                            + other.len);
        }

        /**
         * Widens this segment to cover other when they overlap or touch, and returns false only
         * when there is a gap. The cases, in order: other inside this (no change), other covering
         * this (take its bounds), other starting inside and ending past this (extend the end),
         * other starting before and ending inside (extend the start). For example, this [100, 200)
         * and other pos 50 len 100 give len 100 - 50 + 100 = 150 and pos 50, that is [50, 200).
         */
        public final boolean mergeWith(ByteSegment other) {

            boolean merged = true;
            if (other.pos >= this.pos
                    && (other.pos + other.len) <= (this.pos + this.len)) {
                // 后一个索引被前一个索引包含
            } else if (other.pos <= this.pos
                    && (other.pos + other.len) >= (this.pos + this.len)) {
                // 后一个索引包含了前一个索引
                this.pos = other.pos;
                this.len = other.len;
            } else if (other.pos >= this.pos && other.pos <= this.pos + this.len
                    && other.pos + other.len >= this.pos + this.len) {
                this.len = other.pos - this.pos + other.len;
            } else if (other.pos <= this.pos && other.pos + other.len >= this.pos
                    && other.pos + other.len <= this.pos + this.len) {
                // 向前合并
                this.len = this.pos - other.pos + this.len;
                this.pos = other.pos;
            } else {
                merged = false;
            }
            return merged;

        }

        @Override
        public final boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            ByteSegment other = (ByteSegment) o;

            return pos == other.pos && len == other.len;

        }

        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) pos;
            result = prime * result + (int) len;
            return result;
        }
    }

    /**
     * IDEL at creation, CACHING once a segment is accepted, FINISHING only during the completion
     * callback, then FINISHED; cancel sets CANCELED.
     */
    enum SaveState {
        IDEL, CACHING, CANCELED, FINISHING, FINISHED
    }
    
    /**
     * A file put that writes its data at a given offset through a RandomAccessFile supplied with
     * setRaf. setRaf must be called before the request runs, or performRequest fails with
     * FileRequestException.
     */
    private static final class PutSegmentRequest extends FilePutRequest  {

        protected long          position;

        protected int len;

        protected RandomAccessFile raf;

        public PutSegmentRequest(Context context, FileDataParam dataParam, 
                long position, int len, byte[] data)
                throws FileRequestException {
            super(context, dataParam, data);
            this.position = position;
            this.len = len;

            // Rejects negative offsets, and lengths outside 1 to data.length, with
            // IllegalArgumentException.
            if (position < 0 || len <= 0 || len > data.length) {
                throw new IllegalArgumentException();
            }

        }

        public void setRaf(RandomAccessFile raf) {
            this.raf = raf;
        }

        /**
         * Exposes the superclass's mDataFile so the entry can open its shared RandomAccessFile on
         * the same file the request targets.
         */
        public File getDataFile2() {
            return mDataFile;
        }

        @Override
        public final FileResponseData performRequest() throws FileRequestException {
            // A request cancelled by tag before it runs writes nothing and returns null.
            if (isCanceled()) {
                return null;
            }
            FileResponseData result = null;
            try {
                if (raf == null) {
                    throw new FileRequestException("mRaf null");
                }
                // Seeking before each write puts every segment at its own offset whatever the
                // arrival order; only the first len bytes of mData are written.
                raf.seek(position);
                raf.write(mData, 0, len);

                result = new DefaultFileResponseData(getKey().getBytes());
            } catch (Exception e) {
                MLog.error(TAG, 
                                "Put data file error path = %s", e,
                                mDataFile.getAbsolutePath());
                // Any failure, including the missing-handle case above, surfaces as a
                // FileRequestException wrapping the cause.
                throw new FileRequestException(e);
            }

            return result;
        }

    }
}
