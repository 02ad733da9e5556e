/*
 * Runs one hardware H.264 MediaCodec decoder per stream, rendering onto a Surface built from the
 * view registered for that stream. The codec name is chosen once at class load from the device
 * codec list using allow and deny name prefixes, and isAvail reports whether one was found. Each
 * instance adds itself to a static registry when constructed and leaves it in deinit, which also
 * wakes waitForStop so waitForAllDecoders can block until every decoder has finished. initDecode
 * pins the calling thread, and every later codec call must come from that same thread until
 * release.
 */
package com.zalsaza.live.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.zalsaza.live.YCMedia;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HwVideoDecoder {
    private static final int DEQUEUE_INPUT_TIMEOUT = 500000;
    private static final String H264_MIME_TYPE = "video/avc";
    private static final String TAG = "HwVideoDecoder";
    /**
     * Set by the static block; null when no allow-listed decoder exists, which makes isAvail
     * false.
     */
    static String mCodecName;
    private int colorFormat;
    private int height;
    private ByteBuffer[] inputBuffers;
    private long mLinkedStreamID;
    private PlayNotify mPlayNotify;
    private Surface mSurface;
    private long mUserGroupId;
    private YCTXVideoView.YcViewPicListener mViewPicLis;
    private MediaCodec mediaCodec;
    /**
     * Thread that ran initDecode; checkOnMediaCodecThread compares each later call against it.
     */
    private Thread mediaCodecThread;
    private ByteBuffer[] outputBuffers;
    /**
     * stride and sliceHeight start equal to the requested size and, after a format change, are
     * never smaller than width and height.
     */
    private int sliceHeight;
    private int stride;
    private int width;
    private static final String[] supportedH264HwCodecPrefixes = {"OMX.qcom.video.", "OMX.TI.", "OMX.SEC.", "OMX.Exynos.", "OMX.Nvidia.", "OMX.IMG.", "OMX.amlogic", "OMX.MTK.", "OMX.k3."};
    /**
     * Checked before the allow list, since entries such as OMX.SEC.avcdec also start with an
     * allowed prefix.
     */
    private static final String[] unSupportedH264HwCodecPrefixes = {"OMX.Nvidia.h264.decode.secure", "OMX.SEC.avcdec", "OMX.TI.DUCATI1.VIDEO.DECODER", "OMX.SEC.AVC.Decoder"};
    private static final int EGL14_SDK_VERSION = 17;
    private static final int CURRENT_SDK_VERSION = Build.VERSION.SDK_INT;
    private final Object mStopLock = new Object();
    private boolean mStopped = false;
    /**
     * Every constructed decoder whose deinit has not run yet, guarded by mDecdersLock.
     */
    private static List<HwVideoDecoder> mDecoders = new ArrayList();
    private static Object mDecdersLock = new Object();

    static {
        mCodecName = null;
        // fallbackToAny is false, so only a name matching the allow list is accepted.
        mCodecName = findCodecName("video/avc", false);
    }

    private HwVideoDecoder() {
        this.mSurface = null;
        this.mViewPicLis = null;
        Log.i(TAG, "Java HwVideoDecoder construct" + this);
        inSertDecoder(this);
    }

    private static void inSertDecoder(HwVideoDecoder decoder) {
        synchronized (mDecdersLock) {
            if (mDecoders.contains(decoder)) {
                Log.e(TAG, "repeate contruct decoder");
            } else {
                mDecoders.add(decoder);
            }
        }
    }

    private static void deleteDecoder(HwVideoDecoder decoder) {
        synchronized (mDecdersLock) {
            if (mDecoders.contains(decoder)) {
                mDecoders.remove(decoder);
            } else {
                Log.e(TAG, "repeate decontruct decoder");
            }
        }
    }

    /**
     * Copies the registry under the lock and waits outside it, because deinit calls deleteDecoder,
     * which needs mDecdersLock; waiting while holding it would block deinit forever.
     */
    public static void waitForAllDecoders() {
        LinkedList<HwVideoDecoder> dcs = new LinkedList<>();
        synchronized (mDecdersLock) {
            for (HwVideoDecoder item : mDecoders) {
                Log.i(TAG, "ready waitFor decoder" + item);
                // addFirst reverses the wait order; the method still returns only once every
                // copied decoder has stopped.
                dcs.addFirst(item);
            }
        }
        Iterator<HwVideoDecoder> it = dcs.iterator();
        while (it.hasNext()) {
            HwVideoDecoder item2 = it.next();
            Log.i(TAG, "waiting For decoder" + item2);
            item2.waitForStop();
        }
    }

    /**
     * Immutable result of dequeueOutputBuffer; an index of -1 marks a codec error.
     */
    private static class DecoderOutputBufferInfo {
        private final int index;
        private final int offset;
        private final long presentationTimestampUs;
        private final int size;

        public DecoderOutputBufferInfo(int index, int offset, int size, long presentationTimestampUs) {
            this.index = index;
            this.offset = offset;
            this.size = size;
            this.presentationTimestampUs = presentationTimestampUs;
        }
    }

    private void checkOnMediaCodecThread() {
        if (this.mediaCodecThread.getId() != Thread.currentThread().getId()) {
            throw new RuntimeException("MediaCodecVideoDecoder previously operated on " + this.mediaCodecThread + " but is now called on " + Thread.currentThread());
        }
    }

    public static boolean isAvail() {
        return CURRENT_SDK_VERSION >= 16 && mCodecName != null;
    }

    private boolean initDecode(long userStreamID, int width, int height) {
        Log.i(TAG, "Java initDecode streamID:" + userStreamID + " decoder:" + this);
        // A zero dimension falls back to 320x480; the real size arrives later through an output
        // format change.
        if (width == 0) {
            width = 320;
        }
        if (height == 0) {
            height = 480;
        }
        this.mediaCodecThread = Thread.currentThread();
        // Without a preset Surface the view registered for userStreamID supplies the texture and
        // listeners; no registered view means failure before any codec is created.
        if (this.mSurface == null) {
            YCTXVideoView.YCViewRelated tmp = YCTXVideoView.YCViewManager.getView(userStreamID);
            if (tmp == null) {
                return false;
            }
            this.mSurface = new Surface(tmp.st);
            this.mPlayNotify = tmp.playlis;
            this.mViewPicLis = tmp.picLis;
            this.mLinkedStreamID = userStreamID;
            this.mUserGroupId = tmp.mUserGroupId;
        }
        try {
            this.width = width;
            this.height = height;
            this.stride = width;
            this.sliceHeight = height;
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            try {
                this.mediaCodec = MediaCodec.createByCodecName(mCodecName);
                this.mediaCodec.configure(format, this.mSurface, null, 0);
                this.mediaCodec.start();
                // Both arrays are indexed by the buffer ids MediaCodec returns later.
                this.outputBuffers = this.mediaCodec.getOutputBuffers();
                this.inputBuffers = this.mediaCodec.getInputBuffers();
                Log.i(TAG, "Input buffers: " + this.inputBuffers.length + ". Output buffers: " + this.outputBuffers.length);
                return true;
            } catch (IOException e) {
                Log.e(TAG, "createByCodecName IOException");
                return false;
            }
        } catch (IllegalStateException e2) {
            Log.e(TAG, "initDecode failed", e2);
            return false;
        }
    }

    /**
     * Releases the Surface made in initDecode as well as the codec; stop or release failures are
     * only logged and the fields are cleared either way.
     */
    private void release() {
        Log.i(TAG, "Java releaseDecoder" + this);
        checkOnMediaCodecThread();
        if (this.mediaCodec == null) {
            return;
        }
        if (this.mSurface != null) {
            this.mSurface.release();
            this.mSurface = null;
        }
        try {
            this.mediaCodec.stop();
            this.mediaCodec.release();
        } catch (IllegalStateException e) {
            Log.e(TAG, "release failed", e);
        }
        this.mediaCodec = null;
        this.mediaCodecThread = null;
    }

    /**
     * Marks the decoder stopped and wakes every waitForStop caller before removing it from the
     * registry.
     */
    private void deinit() {
        Log.i(TAG, "Java deinit" + this);
        synchronized (this.mStopLock) {
            this.mStopped = true;
            this.mStopLock.notifyAll();
        }
        deleteDecoder(this);
    }

    private int dequeueInputBuffer() {
        int inputBufferIndex;
        checkOnMediaCodecThread();
        try {
            // Waits up to half a second (500000 microseconds) for a free slot; MediaCodec returns
            // -1 on timeout.
            inputBufferIndex = this.mediaCodec.dequeueInputBuffer(500000L);
        } catch (IllegalStateException e) {
            Log.e(TAG, "dequeueIntputBuffer failed", e);
            // -2 lets the caller tell a codec error apart from the -1 timeout.
            inputBufferIndex = -2;
        }
        return inputBufferIndex;
    }

    /**
     * The caller must already have written size bytes into inputBuffers[inputBufferIndex];
     * position and limit are reset so exactly those bytes are exposed.
     */
    private boolean queueInputBuffer(int inputBufferIndex, int size, long presentationTimeStamp) {
        checkOnMediaCodecThread();
        try {
            ByteBuffer bytes = this.inputBuffers[inputBufferIndex];
            ((Buffer) bytes).position(0);
            ((Buffer) bytes).limit(size);
            this.mediaCodec.queueInputBuffer(inputBufferIndex, 0, size, presentationTimeStamp, 0);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "decode failed", e);
            return false;
        }
    }

    private DecoderOutputBufferInfo dequeueOutputBuffer(int timeoutUs) {
        checkOnMediaCodecThread();
        try {
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int result = this.mediaCodec.dequeueOutputBuffer(info, timeoutUs);
            // -3 (output buffers changed) and -2 (output format changed) are handled here and the
            // dequeue retried, so the caller only sees a buffer index, null for a timeout, or an
            // error.
            while (result == -3 || result == -2) {
                if (result == -3) {
                    this.outputBuffers = this.mediaCodec.getOutputBuffers();
                    Log.d(TAG, "Decoder output buffers changed: " + this.outputBuffers.length);
                } else if (result == -2) {
                    MediaFormat format = this.mediaCodec.getOutputFormat();
                    Log.d(TAG, "Decoder format changed: " + format.toString());
                    this.width = format.getInteger("width");
                    this.height = format.getInteger("height");
                    if (format.containsKey("stride")) {
                        this.stride = format.getInteger("stride");
                    }
                    if (format.containsKey("slice-height")) {
                        this.sliceHeight = format.getInteger("slice-height");
                    }
                    Log.d(TAG, "Frame stride and slice height: " + this.stride + " x " + this.sliceHeight);
                    // Keys may be absent: after initDecode with 320x480, a 1280x720 format without
                    // stride keys leaves stride 320 and sliceHeight 480, which the max raises to
                    // 1280 and 720.
                    this.stride = Math.max(this.width, this.stride);
                    this.sliceHeight = Math.max(this.height, this.sliceHeight);
                    PlayNotify.ViewNotifyEvent ve = new PlayNotify.ViewNotifyEvent(0, 0L);
                    YCMedia.getInstance().onViewPlayEventNotify(this.mUserGroupId, this.mLinkedStreamID, ve);
                    if (this.mViewPicLis != null) {
                        this.mViewPicLis.viewPicSizeChange(this.width, this.height, this.stride, this.sliceHeight);
                    }
                }
                result = this.mediaCodec.dequeueOutputBuffer(info, timeoutUs);
            }
            if (result >= 0) {
                // Fires once for each decoded buffer handed back, before the caller renders or
                // drops it.
                this.mPlayNotify.DrawNotify();
                return new DecoderOutputBufferInfo(result, info.offset, info.size, info.presentationTimeUs);
            }
            return null;
        } catch (IllegalStateException e) {
            Log.e(TAG, "dequeueOutputBuffer failed", e);
            return new DecoderOutputBufferInfo(-1, 0, 0, -1L);
        }
    }

    /**
     * isRender true draws the buffer to the Surface and false discards it; either way the index
     * returns to the codec.
     */
    private boolean releaseOutputBuffer(int index, boolean isRender) {
        checkOnMediaCodecThread();
        try {
            this.mediaCodec.releaseOutputBuffer(index, isRender);
            return true;
        } catch (IllegalStateException e) {
            Log.e(TAG, "releaseOutputBuffer failed", e);
            return false;
        }
    }

    /**
     * Interrupts are swallowed and the wait resumes, so this returns only after deinit; the loop
     * also absorbs spurious wakeups.
     */
    public void waitForStop() {
        synchronized (this.mStopLock) {
            while (!this.mStopped) {
                try {
                    this.mStopLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Collects decoders for mimeType, skipping disabled names, then returns the first collected
     * name that is on the allow list and not on the deny list. With fallbackToAny the last
     * collected name is returned instead of null; below API 16 the result is always null.
     */
    private static String findCodecName(String mimeType, boolean fallbackToAny) {
        if (CURRENT_SDK_VERSION >= 16) {
            List<String> hwCodecs = new ArrayList<>();
            int codecCount = MediaCodecList.getCodecCount();
            // Walking from the highest index down means later-listed codecs win when several
            // qualify.
            for (int i = codecCount - 1; i >= 0; i--) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder() && isSupportMime(info, mimeType) && !isDisabledCodec(info.getName())) {
                    hwCodecs.add(info.getName());
                }
            }
            for (String codecName : hwCodecs) {
                boolean inBlackList = false;
                int j = 0;
                while (true) {
                    if (j >= unSupportedH264HwCodecPrefixes.length) {
                        break;
                    } else if (!codecName.startsWith(unSupportedH264HwCodecPrefixes[j])) {
                        j++;
                    } else {
                        inBlackList = true;
                        break;
                    }
                }
                if (!inBlackList) {
                    String[] strArr = supportedH264HwCodecPrefixes;
                    int length = strArr.length;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= length) {
                            break;
                        } else if (!codecName.startsWith(strArr[i2])) {
                            i2++;
                        } else {
                            return codecName;
                        }
                    }
                }
            }
            if (!fallbackToAny) {
                return null;
            }
            if (hwCodecs.size() == 0) {
                return null;
            }
            return hwCodecs.get(hwCodecs.size() - 1);
        }
        return null;
    }

    /**
     * Only names starting with OMX. qualify; the listed prefixes and a .sw.dec suffix are
     * excluded.
     */
    private static boolean isDisabledCodec(String codecName) {
        return codecName.startsWith("OMX.google.") || codecName.startsWith("OMX.PV.") || codecName.startsWith("OMX.ittiam") || codecName.endsWith(".sw.dec") || !codecName.startsWith("OMX.");
    }

    /**
     * Matches case-insensitively against every type the codec declares.
     */
    private static boolean isSupportMime(MediaCodecInfo ci, String mimeType) {
        String[] supportedMimeTypes = ci.getSupportedTypes();
        for (int i = 0; i < supportedMimeTypes.length; i++) {
            if (mimeType.equalsIgnoreCase(supportedMimeTypes[i])) {
                return true;
            }
        }
        return false;
    }
}
