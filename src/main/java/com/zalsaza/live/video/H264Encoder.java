/*
 * Wraps a hardware H.264 MediaCodec encoder that the caller drives synchronously. A static search
 * at class load picks an encoder name and a color format and stores them in shared static fields,
 * which every instance's Init reads; upDateCodecIgnoreCodecWhiteList can replace them later. For
 * each frame the caller calls DequeueInputBuffer, fills inputTmp, and passes the returned index to
 * PushAndEncodeFrame. On a non-negative result it reads outputTmp, outSize and outPts, then hands
 * that index to ReleaseOutputBuffer. The first encoder output that begins with a 4-byte start code
 * is kept in spsPpsBuffer instead of being returned, and all instance methods lock on the
 * instance.
 */
package com.zalsaza.live.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.zalsaza.live.utils.YCLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class H264Encoder {
    MediaCodec h264enc;
    /**
     * Codec buffer arrays, fetched again on every DequeueInputBuffer and whenever the encoder
     * reports INFO_OUTPUT_BUFFERS_CHANGED; indices from the codec point into these.
     */
    public ByteBuffer[] inputs;
    public ByteBuffer[] outputs;
    /**
     * Input buffer for the index last returned by DequeueInputBuffer, already cleared so the
     * caller writes from position zero.
     */
    public ByteBuffer inputTmp;
    /**
     * Output buffer, payload size and timestamp in microseconds of the last non-negative
     * PushAndEncodeFrame result; they stay valid until that index is released.
     */
    public ByteBuffer outputTmp;
    public int outSize;
    public long outPts;
    /**
     * First start-code-prefixed output of the encoder, reset to null by Init; while it is null,
     * outputs are consumed as header candidates rather than returned. headerLen is its byte count,
     * or 0 when no header is held.
     */
    public ByteBuffer spsPpsBuffer;
    public int headerLen=0;
    MediaFormat mediaFormat;
    int mWidth;
    int mHeight;
    int mFps;
    int mBps;

    /**
     * Shared by all instances and written only by findCodecNameAndSetColorFormat; Init uses both
     * values, so a later upDateCodecIgnoreCodecWhiteList call changes what every following Init
     * opens.
     */
    static String mCodecName = null;
    static int mColorFormat = 0;
    static int[] supportedColorFormats = new int[] {
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar};

    /**
     * Name prefixes accepted in the whitelist pass; the first candidate that matches any of them
     * wins.
     */
    private static final String[] supportedH264HwCodecPrefixes=
    {"OMX.IMG.", "OMX.Exynos.AVC.Encoder"};

    /**
     * Empty, so the blacklist check in findCodecNameAndSetColorFormat never excludes a candidate.
     */
    private static final String[] unSupportedH264HwCodecPrefixes= {
    };

    // pick the hardware encoder once, when the class is loaded
    static {
        mCodecName = findCodecNameAndSetColorFormat(MediaFormat.MIMETYPE_VIDEO_AVC,false);
    }

    /**
     * Needs API level 16 or higher and a chosen codec name. The search itself returns null below
     * Jelly Bean MR1 (level 17), so level 16 also yields false.
     */
    public static boolean IsAvailable(){
        boolean isAvailable = true;
        if(Build.VERSION.SDK_INT >= 16) {
            if(mCodecName == null) {
                YCLog.error("H264Encoder", "can't find h264 encoder");
                isAvailable = false;
            }
        }else{
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Repeats the search with the fallback allowed, so any hardware-named AVC encoder counts, and
     * returns true when one was found. The shared name is overwritten either way, with null when
     * nothing is found.
     */
    public static boolean upDateCodecIgnoreCodecWhiteList(){
        boolean result = false;
        mCodecName = findCodecNameAndSetColorFormat(MediaFormat.MIMETYPE_VIDEO_AVC,true);
        if (mCodecName != null) {
            result = true;
        }
        return result;
    }

    /**
     * Returns the first color format, in the codec's own advertised order, that is also in
     * supportedColorFormats, so the codec's preference decides between planar and semi-planar;
     * returns 0 when none match.
     */
    static int getSupportedColorFormat(MediaCodecInfo codecInfo) {
        MediaCodecInfo.CodecCapabilities capabilities =
                codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        for (int colorFormat : capabilities.colorFormats) {
            for (int i = 0; i < supportedColorFormats.length; ++i) {
                if (supportedColorFormats[i] == colorFormat) {
                    return colorFormat;
                }
            }
        }
        return 0;   // not supported
    }

    /**
     * Opens and starts the chosen encoder, returning 0 on success and -1 when no codec is
     * available or any step throws. The bitrate is Kbps times 1024, so 800 gives 819200 bit/s, and
     * a key frame is requested every 3 seconds.
     */
    public int Init(int width,int height ,int fps,int Kbps){
        synchronized (this) {
            try {
                if (false == IsAvailable()) {
                    YCLog.error("H264Encoder", "h264 hardware encoder is not available");
                    return -1;
                }
                YCLog.info("H264Encoder", "Init.");
                mWidth = width;
                mHeight = height;
                mFps = fps;
                mBps = Kbps * 1024;
                h264enc = MediaCodec.createByCodecName(mCodecName);
                mediaFormat =MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBps);
                int mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
                // Codec names with this prefix get constant-quality mode; all others get constant
                // bitrate.
                if (mCodecName.toLowerCase().startsWith("OMX.qcom.".toLowerCase())) {
                    mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
                }
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, mode);
                mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFps);
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
                mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
                h264enc.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                h264enc.start();
                // Cleared so the first output of this session is captured as the stream header
                // again.
                spsPpsBuffer = null;
                YCLog.info("H264Encoder", "codec=" + mCodecName + " start success.");
            } catch (Exception e) {
                YCLog.error(this, e);
                return -1;
            }
        }
        return 0;
    }

    /**
     * Stops and then releases the codec; any exception is logged and swallowed. h264enc is not
     * cleared, so Init must run again before the object is reused.
     */
    public void DeInit(){
        synchronized (this) {
            try {
                h264enc.stop();
                h264enc.release();
            } catch (Exception e) {
                YCLog.error(this, e);
            }
        }
    }

    /**
     * Waits up to 200000 microseconds (200 ms) for a free input buffer and returns its index, or a
     * negative MediaCodec status when none became free. Only a non-negative index updates
     * inputTmp.
     */
    public int DequeueInputBuffer(){
        synchronized (this) {
            int index;
            inputs = h264enc.getInputBuffers();
            outputs = h264enc.getOutputBuffers();
            index = h264enc.dequeueInputBuffer(200000);
            if (index >= 0) {
                inputTmp = inputs[index];
                inputTmp.clear();
            }
            return index;
        }
    }

    /**
     * The first argument is used as the input buffer index from DequeueInputBuffer, not as a byte
     * offset; the data starts at 0 and spans length bytes. Output is then polled without waiting,
     * and the method returns an output index for the caller to read and release, or -1 when
     * nothing is ready yet or an exception occurred.
     */
    public int PushAndEncodeFrame(int offset,int length,long framePts){
        synchronized (this) {
            try {
                int outpos=0;
                h264enc.queueInputBuffer(offset, 0, length, framePts, 0);

                MediaCodec.BufferInfo vinfo = new MediaCodec.BufferInfo();
                // Loops only to step past buffer-array changes and the captured header; any other
                // negative status, such as try-again-later, ends polling.
                while(outpos>=0) {
                    outpos = h264enc.dequeueOutputBuffer(vinfo, 0);
                    if (outpos < 0) {
                        if (outpos == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            inputs = h264enc.getInputBuffers();
                            outputs = h264enc.getOutputBuffers();
                        } else {
                            break;
                        }
                    } else {
                        if (spsPpsBuffer != null) {
                            outputTmp = outputs[outpos];
                            outSize = vinfo.size;
                            outPts = vinfo.presentationTimeUs;
                            return outpos;
                        } else {
                            // Header candidate: vinfo.size bytes are copied into a direct buffer
                            // and its first four bytes are read big-endian. A buffer starting 00
                            // 00 00 01 reads as 1 and is kept; anything else is dropped, and the
                            // next output is tried as the header instead.
                            byte[] sps_pps_byte = new byte[vinfo.size];
                            outputs[outpos].get(sps_pps_byte);

                            spsPpsBuffer = ByteBuffer.allocateDirect(vinfo.size + 8);
                            spsPpsBuffer.put(sps_pps_byte);
                            spsPpsBuffer.position(0);
                            int chk = spsPpsBuffer.getInt();
                            if (chk == 0x00000001) {
                                spsPpsBuffer.position(0);
                                headerLen = vinfo.size;
                            } else {
                                spsPpsBuffer = null;
                                headerLen = 0;
                            }
                            // The header has been copied out, so its codec buffer goes back at
                            // once and is never returned to the caller.
                            h264enc.releaseOutputBuffer(outpos, false);
                        }
                    }
                }
            } catch (Exception e) {
                YCLog.error(this, e);
                return -1;
            }
            return -1;
        }

    }

    /**
     * Call this once for each index PushAndEncodeFrame returned, after reading outputTmp. render
     * is false because the encoder was configured without an output surface.
     */
    public void ReleaseOutputBuffer(int index) {
        synchronized (this) {
            h264enc.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Walks the codec list from the highest index down, keeping AVC encoders whose names pass
     * isDisabledCodec. The first kept codec that matches a whitelist prefix is returned.
     * Otherwise, when ignoreWhiteList is set, the last kept entry is used as a backup; that is the
     * lowest-indexed codec in the list. Both paths set the color format to YUV420 semi-planar, and
     * null means no match or an API level below 17.
     */
    private static String findCodecNameAndSetColorFormat(String mime, boolean ignoreWhiteList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            List<MediaCodecInfo> codecInfos = new ArrayList<MediaCodecInfo>();
            String result = null;
            for (int i = MediaCodecList.getCodecCount() - 1; i >= 0; i--) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
                if (!info.isEncoder())  continue;
                if (!isSupportMime(info, mime)) continue;
                if (isDisabledCodec(info.getName())) continue;
                codecInfos.add(info);
            }

            for (MediaCodecInfo mediaCodecInfo : codecInfos) {
                int index = 0;
                for (; index < unSupportedH264HwCodecPrefixes.length; ++index) {
                    if (mediaCodecInfo.getName().startsWith(unSupportedH264HwCodecPrefixes[index])) {
                        break;
                    }
                }

                // Reached only when no blacklist prefix matched, meaning the inner loop ran to its
                // end.
                if (index >= unSupportedH264HwCodecPrefixes.length) {
                    for (int i = 0; i < supportedH264HwCodecPrefixes.length; ++i) {
                        if (mediaCodecInfo.getName().startsWith(supportedH264HwCodecPrefixes[i])) {
                            mColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                            return mediaCodecInfo.getName();
                        }
                    }
                }
            }
            //如果找不到，且忽略白名单的时候，从encoder里面取一个作为backup
            if(ignoreWhiteList) {
                if(codecInfos.size() == 0) {
                    return null;
                }
                int backupIndex = codecInfos.size()-1;
                MediaCodecInfo mediaCodecInfo = codecInfos.get(backupIndex);
                int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
                mColorFormat = colorFormat;
                result = mediaCodecInfo.getName();
            }
            return result;
        }
        return null;
    }

    /**
     * Rejects names without the OMX. prefix as well as the listed prefixes and names ending
     * .sw.dec, so OMX.google.h264.encoder and any non-OMX name are both skipped.
     */
    private static boolean isDisabledCodec(String name) {
        return name.startsWith("OMX.google.") ||
              name.startsWith("OMX.PV.") ||
              name.startsWith("OMX.ittiam") ||
              name.endsWith(".sw.dec") ||
              !name.startsWith("OMX.");
    }

    /**
     * Matches mime case-insensitively against each type the codec lists.
     */
    private static boolean isSupportMime(MediaCodecInfo info, String mime) {
        String[] types = info.getSupportedTypes();
        boolean result = false;
        for (int j = 0; j < types.length; j++) {
            if (mime.equalsIgnoreCase(types[j])) {
                result = true;
                break;
            }
        }
        return result;
    }


}
