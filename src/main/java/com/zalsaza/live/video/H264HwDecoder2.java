/*
 * Decodes an H.264 stream that arrives as FLV-style byte arrays and renders it onto a Surface with
 * a MediaCodec decoder. A config packet (bConfig true) holds a 4-byte little-endian length, the
 * AVC configuration record, a 4-byte field and then a full FLV video tag carrying the first frame.
 * saveCSD pulls SPS and PPS out of the record, initDecoder builds a decoder with them as csd-0 and
 * csd-1, and decodeFrame feeds the trailing frame. Later packets are plain FLV tags whose NALU
 * goes straight to doDecodeFrame. A Surface must be set through surfaceTextureCreate before any
 * packet is accepted.
 */
package com.zalsaza.live.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class H264HwDecoder2 {
    private static String TAG = "H264HwDecoder";
    ByteBuffer[] decoderInputBuffers;
    private PlayNotify.PlayListner mPlayListner;
    private YCTXVideoView.YcViewPicListener mViewPicLis;
    private Surface mSurface = null;
    /**
     * Annex B start code written before every NALU and parameter set, because the FLV payload
     * carries length-prefixed NALUs without one.
     */
    private final byte[] mStartCode = {0, 0, 0, 1};
    MediaCodec mDecoder = null;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private volatile boolean mReady = false;
    /**
     * Whole configuration record from the last config packet; compareCSD checks it byte for byte
     * to decide whether the decoder must be rebuilt.
     */
    private byte[] mReservedCSD = null;
    private byte[] mReservedCSD0 = null;
    private byte[] mReservedCSD1 = null;
    MediaFormat format = null;
    private boolean mDecoderInit = false;

    public void setListner(PlayNotify.PlayListner listner, YCTXVideoView.YcViewPicListener picLis) {
        this.mPlayListner = listner;
        this.mViewPicLis = picLis;
    }

    public void surfaceTextureDestroy() {
        this.mSurface = null;
    }

    /**
     * Queues an end-of-stream buffer only if an input slot frees within 100 microseconds, then
     * flushes, stops and releases the codec and nulls it so initDecoder can create a fresh one.
     */
    public void drainDecoder() {
        if (this.mDecoder != null) {
            doDecodeFrame(null, 0, 0, 0L, true);
            this.mDecoder.flush();
            this.mDecoder.stop();
            this.mDecoder.release();
            this.mDecoder = null;
        }
    }

    private boolean initDecoder() {
        // A size of zero is passed because the real size comes from the SPS in csd-0; the decoder
        // reports it later through an output format change.
        this.format = MediaFormat.createVideoFormat("video/avc", 0, 0);
        try {
            this.mDecoder = MediaCodec.createDecoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (this.mReservedCSD0 != null) {
            // Each parameter set is stored as start code plus body, so the buffer is 4 bytes
            // longer than the saved set.
            ByteBuffer byteBuffer = ByteBuffer.allocate(this.mReservedCSD0.length + 4);
            byteBuffer.put(this.mStartCode);
            byteBuffer.put(this.mReservedCSD0);
            this.format.setByteBuffer("csd-0", byteBuffer);
        }
        if (this.mReservedCSD1 != null) {
            ByteBuffer byteBuffer2 = ByteBuffer.allocate(this.mReservedCSD1.length + 4);
            byteBuffer2.put(this.mStartCode);
            byteBuffer2.put(this.mReservedCSD1);
            this.format.setByteBuffer("csd-1", byteBuffer2);
        }
        // mSurface is non-null here because configAndDecode returns early without one; decoded
        // frames are rendered to it and never read back.
        this.mDecoder.configure(this.format, this.mSurface, null, 0);
        this.mDecoder.start();
        this.decoderInputBuffers = this.mDecoder.getInputBuffers();
        this.mDecoderInit = true;
        return true;
    }

    // FLV tag data size minus the 5-byte AVC video tag header
    private int FlvDataLen(byte[] data, int start) {
        // Byte start is the tag type; bytes start+1 to start+3 form a 24-bit big-endian size, so
        // bytes 00 01 00 give 256, returned as 251.
        return (((data[start + 1] & 255) << 16) | ((data[start + 2] & 255) << 8) | (data[start + 3] & 255)) - 5;
    }

    /**
     * Checks that every offset later read by saveCSD and decodeFrame lies inside datas, so a
     * malformed packet is rejected before any copy.
     */
    private boolean isValidConfig(byte[] datas) {
        if (datas == null || datas.length < 12) {
            return false;
        }
        int len = ((((datas[3] & 255) << 24) | ((datas[2] & 255) << 16) | ((datas[1] & 255) << 8) | (datas[0] & 255)) & (-1));
        if (len < 0 || len > datas.length - 8) {
            return false;
        }
        int len0 = datas[11] & 255;
        // Index len0 + 14 holds the low byte of the PPS length, so it must exist.
        if (len0 < 0 || len0 + 14 >= datas.length) {
            return false;
        }
        int len1 = datas[len0 + 14] & 255;
        if (len1 < 0 || len0 + 15 + len1 > datas.length) {
            return false;
        }
        // With len 40 the FLV tag starts at 44, its size bytes are 45 to 47, and decodeFrame
        // starts the frame at 48 + 16 = 64.
        int dataOffset = 0 + 4 + len + 4;
        int frameLen = FlvDataLen(datas, dataOffset - 4);
        // The frame must fit after the 16 header bytes that decodeFrame skips.
        return frameLen >= 0 && frameLen <= datas.length - dataOffset - 16;
    }

    public boolean configAndDecode(byte[] data, long timeStampUs, boolean bConfig) {
        if (this.mSurface == null) {
            return false;
        }
        if (bConfig) {
            if (!isValidConfig(data)) {
                throw new RuntimeException("flv data error");
            }
            if (this.mReservedCSD0 != null && this.mReservedCSD1 != null) {
                // Unchanged record: the running decoder is kept and only the frame carried in this
                // packet is fed.
                if (compareCSD(data)) {
                    decodeFrame(data, timeStampUs);
                } else {
                    // A different record needs a decoder configured with the new SPS and PPS, so
                    // the old one is drained and released first.
                    drainDecoder();
                    saveCSD(data);
                    initDecoder();
                    decodeFrame(data, timeStampUs);
                }
                return true;
            }
            saveCSD(data);
            initDecoder();
            decodeFrame(data, timeStampUs);
        } else if (this.mDecoderInit) {
            // Packets shorter than 20 bytes cannot hold the headers, so -1 forces the error below.
            int len = data.length < 20 ? -1 : FlvDataLen(data, 0);
            if (len < 4 || len > data.length - 20) {
                throw new RuntimeException("flv data error");
            }
            // skip the 11-byte FLV tag header, 5-byte AVC header and 4-byte NALU length
            doDecodeFrame(data, 20, len, timeStampUs, false);
        } else {
            // Media packets arriving before any config packet are rejected because no decoder
            // exists yet.
            return false;
        }
        return true;
    }

    private boolean compareCSD(byte[] datas) {
        int len1 = ((((datas[3] & 255) << 24) | ((datas[2] & 255) << 16) | ((datas[1] & 255) << 8) | (datas[0] & 255)) & (-1));
        if (len1 != this.mReservedCSD.length) {
            return false;
        }
        for (int i = 0; i < this.mReservedCSD.length; i++) {
            if (datas[i + 4] != this.mReservedCSD[i]) {
                return false;
            }
        }
        return true;
    }

    private void saveCSD(byte[] datas) {
        int len = ((((datas[3] & 255) << 24) | ((datas[2] & 255) << 16) | ((datas[1] & 255) << 8) | (datas[0] & 255)) & (-1));
        this.mReservedCSD = new byte[len];
        int startOffset = 0 + 4;
        System.arraycopy(datas, startOffset, this.mReservedCSD, 0, len);
        // SPS and PPS lengths sit at fixed positions of the AVC decoder configuration record
        int startOffset2 = 11;
        int len0 = datas[startOffset2] & 255;
        this.mReservedCSD0 = new byte[len0];
        int startOffset3 = startOffset2 + 1;
        System.arraycopy(datas, startOffset3, this.mReservedCSD0, 0, len0);
        // After the SPS come the PPS count byte and the high PPS length byte; with a 25-byte SPS
        // starting at 12, the PPS length is read at 39 and the PPS copied from 40.
        int startOffset4 = len0 + startOffset2 + 3;
        int len1 = datas[startOffset4] & 255;
        this.mReservedCSD1 = new byte[len1];
        System.arraycopy(datas, startOffset4 + 1, this.mReservedCSD1, 0, len1);
    }

    public void decodeFrame(byte[] datas, long timeStampUs) {
        int len = ((((datas[3] & 255) << 24) | ((datas[2] & 255) << 16) | ((datas[1] & 255) << 8) | (datas[0] & 255)) & (-1));
        int dataOffset = 0 + 4 + len + 4;
        doDecodeFrame(datas, dataOffset + 16, FlvDataLen(datas, dataOffset - 4), timeStampUs, false);
    }

    /**
     * Submits at most one input buffer and polls once for output, each waiting 100 microseconds;
     * if no input slot is free the frame is dropped with only a log line.
     */
    public void doDecodeFrame(byte[] data, int offset, int len, long presentationTimeUs, boolean bEOS) {
        int inputBufferIndex = this.mDecoder.dequeueInputBuffer(100L);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = this.decoderInputBuffers[inputBufferIndex];
            if (bEOS) {
                // Flag 4 is MediaCodec's end-of-stream flag, sent on an empty buffer.
                this.mDecoder.queueInputBuffer(inputBufferIndex, 0, 0, 0L, 4);
                Log.d(TAG, "sent input EOS");
            } else {
                ((Buffer) inputBuffer).clear();
                inputBuffer.put(this.mStartCode);
                inputBuffer.put(data, offset, len);
                // The size counts the prepended 4-byte start code plus the payload.
                this.mDecoder.queueInputBuffer(inputBufferIndex, 0, len + 4, presentationTimeUs, 0);
            }
        } else {
            Log.d(TAG, "input buffer not available");
        }
        int res = this.mDecoder.dequeueOutputBuffer(this.mBufferInfo, 100L);
        // -1 means no output is ready yet and -3 means the output buffers changed; both are left
        // for the next call.
        if (res == -1) {
            return;
        }
        if (res == -3) {
            return;
        }
        if (res != -2) {
            if (res >= 0) {
                // Passing true renders the frame to the configured Surface and returns the buffer
                // to the codec.
                this.mDecoder.releaseOutputBuffer(res, true);
                return;
            }
            throw new RuntimeException("unexpected result from mDecoder.dequeueOutputBuffer: " + res);
        }
        // Reached only for -2, an output format change; the decoded size goes to the listener with
        // zero stride and slice height.
        MediaFormat newFormat = this.mDecoder.getOutputFormat();
        YCTXVideoView.YcViewPicListener ycViewPicListener = this.mViewPicLis;
        if (ycViewPicListener != null) {
            int width = newFormat.getInteger("width");
            int height = newFormat.getInteger("height");
            ycViewPicListener.viewPicSizeChange(width, height, 0, 0);
        }
    }

    public void surfaceTextureCreate(Surface surface) {
        this.mSurface = surface;
    }
}
