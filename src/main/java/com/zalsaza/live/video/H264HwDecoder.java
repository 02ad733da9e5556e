/*
 * Decodes H.264 to a Surface on a dedicated Looper thread. frameAvailableSoon posts each buffer as
 * a message, and that thread owns the MediaCodec, so codec calls never run on the caller's thread.
 * Codec-config buffers carry a length-prefixed record from which two parameter sets are extracted,
 * saved and fed to the decoder with a start code; a record that differs from the saved one
 * rebuilds the decoder. Ordinary frames are read at fixed offsets after a 24-bit length header.
 * shutdown posts a quit message, the thread drains and releases the decoder after its loop exits,
 * and the caller blocks in join until that finishes.
 */
package com.zalsaza.live.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

class H264HwDecoder{
    private static String TAG ="H264HwDecoder";

    /**
     * Read by initDecoder on the decoder thread, so a change affects only decoders configured
     * afterwards.
     */
    Surface mSurface = null;
    private DecoderThread mDecoderThread = null;
    PlayNotify.PlayListner mPlayListner;
    private YCTXVideoView.YcViewPicListener mViewPicLis;

    // start code.
    private final byte[] mStartCode = new byte[]{0,0,0,1};


    /**
     * Carries the caller's array itself, not a copy, to the decoder thread, together with its
     * timestamp and config flag.
     */
    private class FrameMessage{
        public byte[] mBf;
        public long mPts;
        public boolean mIsSpsPps;
        FrameMessage(byte[] bf,long pts,boolean isSpsPps){
            mBf = bf;
            mPts = pts;
            mIsSpsPps = isSpsPps;
        }
    }

    /**
     * Blocks until the thread has created its handler, so getHandler cannot throw on a freshly
     * constructed decoder.
     */
    public H264HwDecoder(Surface surface) {
        mSurface = surface;
        // start decoder thread.
        if (mDecoderThread == null) {
            mDecoderThread = new DecoderThread();
            mDecoderThread.start();
            mDecoderThread.waitUntilReady();
        }
    }

    public void setListner(PlayNotify.PlayListner listner, YCTXVideoView.YcViewPicListener lis){
        mPlayListner = listner;
        mViewPicLis = lis;
    }


    /**
     * Quits the looper through a message, so frames queued before it are still handled, then joins
     * until draining and release are done. The thread reference is cleared even if join is
     * interrupted, and from then on frameAvailableSoon returns false.
     */
    public void shutdown() {
        if (mDecoderThread != null) {
            DecoderThread.DecoderHandler handler = mDecoderThread.getHandler();
            handler.sendMessage(handler.obtainMessage(DecoderThread.DecoderHandler.MSG_SHUTDOWN));

            try {
                mDecoderThread.join();
            } catch (InterruptedException ie) {
                android.util.Log.w(TAG, "Encoder thread join() was interrupted", ie);
            }
            mDecoderThread = null;
        }
    }

    public void surfaceTextureDestroy() {
        mSurface = null;
    }

    /**
     * Returns false once shut down, or when the handler refuses the message.
     */
    public boolean frameAvailableSoon(byte[] bf, long mPts,boolean isSpsPps) {
        boolean result = false;
        if (mDecoderThread == null) {
            return result;
        }

        DecoderThread.DecoderHandler handler = mDecoderThread.getHandler();

        FrameMessage frameInfo = new FrameMessage(bf, mPts, isSpsPps);
        result = handler.sendMessage(handler.obtainMessage(DecoderThread.DecoderHandler.MSG_FRAME_AVAILABLE_SOON, frameInfo));
        return result;
    }

    /**
     * Handles messages in arrival order on its own looper; the CSD fields and mDecoderInit are
     * used by methods that run on this thread.
     */
    private class DecoderThread extends Thread{
        // mediacodec decoder.
        MediaCodec mDecoder = null;
        MediaFormat format;
        private DecoderHandler mHandler;
        private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        private final Object mLock = new Object();
        private volatile boolean mReady = false;

        /**
         * Whole config record as last saved, compared byte for byte against each new config
         * buffer. The next two fields hold the parameter sets cut out of it, which are fed to the
         * decoder before any frame.
         */
        private byte[] mReservedCSD = null;
        private byte[] mReservedCSD0 = null;
        private byte[] mReservedCSD1 = null;
        /**
         * Set once a decoder is started; ordinary frames are ignored until then.
         */
        private boolean mDecoderInit = false;

        public DecoderThread() {
            mDecoder = null;
            this.setName("HwSurfaceEncoder");
            mBufferInfo = new MediaCodec.BufferInfo();
        }

        @Override
        public void run() {
            // The looper must exist before the handler is created so that its messages run on this
            // thread; mReady is published under mLock to wake waitUntilReady.
            Looper.prepare();
            synchronized (mLock) {
                mHandler = new DecoderHandler(this);
                android.util.Log.d(TAG, "encoder thread ready");
                mReady = true;
                mLock.notify();
            }
            // Returns after shutdown's quitSafely; only then is the decoder drained and released,
            // on the same thread that used it.
            Looper.loop();

            drainDecoder();

            synchronized (mLock) {
                mReady = false;
                mHandler = null;
            }

            android.util.Log.d(TAG, "looper quit");
        }

        /**
         * Queues end-of-stream, then flushes, stops and releases the decoder; does nothing when no
         * decoder was ever created.
         */
        private void drainDecoder() {
            if (mDecoder != null) {
                doDecodeFrame(null, 0, 0, 0, true);
                mDecoder.flush();
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
            }
        }

        public void waitUntilReady() {
            synchronized (mLock) {
                // The loop guards against spurious wakeups, and interrupts are ignored so the
                // caller keeps waiting.
                while (!mReady) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ie) {
                        // ignore
                    }
                }
            }
        }

        /**
         * Throws when the loop has not started yet or has already ended.
         */
        public DecoderHandler getHandler() {
            synchronized (mLock) {
                // Confirm ready state.
                if (!mReady) {
                    throw new RuntimeException("not ready");
                }
            }
            return mHandler;
        }

        private class DecoderHandler extends Handler {
            public static final int MSG_FRAME_AVAILABLE_SOON = 1;
            public static final int MSG_SURFACE_AVAIL = 2;
            public static final int MSG_SHUTDOWN = 3;
            public static final int MSG_ENDSTREAM = 4;

            /**
             * Held weakly so the handler does not keep the thread object reachable; a cleared
             * reference drops the message.
             */
            private WeakReference<DecoderThread> mWeakDecoderThread;

            public DecoderHandler(DecoderThread encoder) {
                mWeakDecoderThread = new WeakReference<DecoderThread>(encoder);
            }

            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;

                DecoderThread decoderThread = mWeakDecoderThread.get();
                if (decoderThread == null) {
                    android.util.Log.w(TAG, "DecoderHandler.handleMessage: weak ref is null");
                    return;
                }

                switch (what) {
                    case MSG_FRAME_AVAILABLE_SOON:
                        decoderThread.frameAvailable((FrameMessage) msg.obj);
                        break;
                    case MSG_SHUTDOWN:
                        decoderThread.shutdown();
                        break;
                    case MSG_ENDSTREAM:
                        break;
                    default:
                        throw new RuntimeException("unknown message " + what);
                }
            }
        }

        /**
         * Width and height are 0 because the real size comes from the parameter sets fed
         * afterwards, and output renders straight to mSurface. Returns false only if the codec
         * cannot be created.
         */
        private boolean initDecoder() {
            format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,0,0);
            try {
                mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            mDecoder.configure(format,mSurface,null,0);
            mDecoder.start();
            mDecoderInit = true;
            return mDecoderInit;
        }

        /**
         * Reads bytes off+1 to off+3 as a big-endian 24-bit value and subtracts 5; for example, 00
         * 01 00 gives 256 - 5 = 251.
         */
        private int FlvDataLen(byte[] data,int off){
            int f1 = data[off+1]&0xff;
            int f2 = data[off+2]&0xff;
            int f3 = data[off+3]&0xff;
            return ((f1<<16)|(f2<<8)|(f3))-5;
        }

        /**
         * A config buffer is validated first. It then starts the decoder, rebuilds it when the
         * record differs from the saved one, or passes straight through, and each path also
         * decodes the frame carried after the record. Other buffers are dropped until a decoder
         * exists; after that, their payload is taken from offset 20 with its length from
         * FlvDataLen. Returns false when input is rejected.
         */
        public boolean configAndDecode(byte[] bf,long pts,boolean isSpsPps){
            if (isSpsPps) {
                if (!isValidCSD(bf)) {
                    return false;
                }
                if (mReservedCSD0 == null || mReservedCSD1 == null) {
                    initDecoder();
                    saveCSD(bf);
                    // The parameter sets go in before any frame and reuse the frame's pts.
                    doDecodeFrame(mReservedCSD0, 0, mReservedCSD0.length, pts, false);
                    doDecodeFrame(mReservedCSD1, 0, mReservedCSD1.length, pts, false);
                    decodeFrame(bf, pts);
                } else {
                    //如果sps发生变化，则重新建立解码器
                    if (!compareCSD(bf)) {
                        // Drained first so the old codec is stopped and released before a new one
                        // is created.
                        drainDecoder();
                        saveCSD(bf);
                        initDecoder();
                        doDecodeFrame(mReservedCSD0, 0, mReservedCSD0.length, pts, false);
                        doDecodeFrame(mReservedCSD1, 0, mReservedCSD1.length, pts, false);
                        decodeFrame(bf, pts);
                    } else {
                        decodeFrame(bf, pts);
                    }
                }
            } else {
                if (!mDecoderInit) {
                    return false;
                }
                if (bf == null || bf.length < 4) {
                    return false;
                }
                int off = 0;
                // For example, bytes 1 to 3 of 00 01 00 give 251 bytes starting at offset 20;
                // doDecodeFrame then rejects the data if 20 + 251 exceeds the array.
                int bfsize = FlvDataLen(bf, off);
                if (bfsize < 4) {
                    Log.d(TAG, "flv data error");
                    return false;
                }

                doDecodeFrame(bf, 20, bfsize, pts, false);
            }
            return true;
        }

        /**
         * Record layout: bytes 0 to 3 hold a little-endian length L, with the record at 4 to 3+L.
         * Byte 11 holds the first set's length n0, and that set follows at 12; two bytes after it
         * comes the second length n1, followed by its set. For example, n0 = 20 puts the first set
         * at 12 to 31, n1 at index 34 and the second set at 35. Each length is checked against the
         * whole array, not against L.
         */
        private boolean isValidCSD(byte[] bf) {
            if (bf == null || bf.length < 4) {
                return false;
            }
            int csdlen = (bf[3]&0xff)<<24|(bf[2]&0xff)<<16|(bf[1]&0xff)<<8|(bf[0]&0xff);
            if (csdlen < 0 || csdlen > bf.length - 4) {
                return false;
            }
            int index = 4 + 7;
            if (index >= bf.length) {
                return false;
            }
            int csd0len = bf[index]&0xff;
            index++;
            if (csd0len < 0 || csd0len > bf.length - index) {
                return false;
            }
            index = index + csd0len + 2;
            if (index >= bf.length) {
                return false;
            }
            int csd1len = bf[index]&0xff;
            index++;
            return csd1len >= 0 && csd1len <= bf.length - index;
        }

        /**
         * True only when the length prefix equals the saved record's length and every record byte
         * matches. mReservedCSD is set together with both sets, so it is non-null whenever this is
         * called.
         */
        private boolean compareCSD(byte[] bf) {
            int csdlen = (bf[3]&0xff)<<24|(bf[2]&0xff)<<16|(bf[1]&0xff)<<8|(bf[0]&0xff);
            if (csdlen == mReservedCSD.length) {
                for (int i=0;i<mReservedCSD.length;i++) {
                    if (bf[4+i] != mReservedCSD[i]) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }

        /**
         * Relies on isValidCSD having passed and uses the same offsets. It copies the record and
         * both sets so they outlive the caller's array.
         */
        private void saveCSD(byte[] bf) {
            int index = 0;
            int csdlen = (bf[3]&0xff)<<24|(bf[2]&0xff)<<16|(bf[1]&0xff)<<8|(bf[0]&0xff);
            index = index + 4;
            mReservedCSD = new byte[csdlen];
            System.arraycopy(bf,index,mReservedCSD,0,csdlen);
            // the csd0 length byte sits at a fixed offset
            index = index + 7;

            int csd0len = bf[index]&0xff;
            index++;
            mReservedCSD0 = new byte[csd0len];
            System.arraycopy(bf,index,mReservedCSD0,0,csd0len);
            index = index + csd0len + 2;

            int csd1len = bf[index]&0xff;
            index++;
            mReservedCSD1 = new byte[csd1len];
            System.arraycopy(bf,index,mReservedCSD1,0,csd1len);
        }

        void shutdown() {
            Looper.myLooper().quitSafely();
        }

        /**
         * Runs on the decoder thread; the boolean result of configAndDecode is discarded.
         */
        public void frameAvailable(FrameMessage frameInfo) {
            byte[] bf = frameInfo.mBf;
            long pts = frameInfo.mPts;
            boolean isSpsPps = frameInfo.mIsSpsPps;
            configAndDecode(bf,pts,isSpsPps);
        }

        /**
         * Decodes the frame that follows a config record; with a record length of 40, the frame
         * header starts at 44 and its payload at 64. The check bfsize <= length - 8 ensures that
         * bytes up to header+3 exist for FlvDataLen.
         */
        public void decodeFrame(byte[] bf,long pts) {
            int index = 0;
            if (bf == null || bf.length < 4) {
                return;
            }
            int bfsize = (bf[3]&0xff)<<24|(bf[2]&0xff)<<16|(bf[1]&0xff)<<8|(bf[0]&0xff);
            if (bfsize < 0 || bfsize > bf.length - 8) {
                return;
            }
            index = index + bfsize + 4;
            int datalen = FlvDataLen(bf, index);

            index = index + 4 + 16;
            doDecodeFrame(bf, index, datalen, pts, false);
        }

        /**
         * Queues at most one input and pulls at most one output per call, each waiting only 100
         * microseconds, so rendered output trails input by however many frames the decoder holds.
         * For end of stream the data arguments are ignored.
         */
        public void doDecodeFrame(byte[] bf,int offset,int size,long pts,boolean isEndStream) {
            final int TIMEOUT_USEC = 100;
            if (!isEndStream && (bf == null || offset < 0 || size < 0 || offset > bf.length - size)) {
                Log.d(TAG, "frame data length out of range");
                return;
            }
            ByteBuffer[] decoderInputBuffers = mDecoder.getInputBuffers();
            int inputStatus = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputStatus >= 0) {
                ByteBuffer inputBuf = decoderInputBuffers[inputStatus];
                if (isEndStream) {
                    mDecoder.queueInputBuffer(inputStatus, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Log.d(TAG, "sent input EOS");
                } else {
                    inputBuf.clear();
                    // There must be room for the start code too; an oversize payload is replaced
                    // by an empty input that carries only its timestamp.
                    if (size > inputBuf.remaining() - mStartCode.length) {
                        Log.d(TAG, "frame larger than input buffer");
                        mDecoder.queueInputBuffer(inputStatus, 0, 0, pts, 0);
                    } else {
                        inputBuf.put(mStartCode);
                        inputBuf.put(bf, offset, size);
                        mDecoder.queueInputBuffer(inputStatus, 0, size + mStartCode.length, pts, 0);
                    }
                }
            } else {
                Log.d(TAG,"input buffer not available");
            }

            final int TIMEOUT_USEC1 = 100;
            int decoderStatus = mDecoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC1);
            if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not important for us, since we're using Surface
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Reports the decoded size to the view listener, passing 0 for the other two
                // arguments.
                MediaFormat newFormat = mDecoder.getOutputFormat();
                if(mViewPicLis != null){
                    int width = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int height = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    mViewPicLis.viewPicSizeChange(width,height,0,0);
                }
            } else if (decoderStatus < 0) {
                throw new RuntimeException(
                        "unexpected result from mDecoder.dequeueOutputBuffer: " +
                                decoderStatus);
            } else { // decoderStatus >= 0
                int flags = mBufferInfo.flags;
                // Rendering to the surface also returns the buffer to the codec.
                mDecoder.releaseOutputBuffer(decoderStatus, true);
            }
        }
    }

}
