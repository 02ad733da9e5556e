/*
 * Reports whether any non-encoder codec on the device lists the video/avc MIME type, scanning the
 * regular codec list and returning at the first match whichever implementation backs it.
 */
package com.zalsaza.live.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Hardware H.264 decoding into a texture view.
 */
public class H264DecRender {
    /**
     * True when the device has an H.264 decoder.
     */
    public static boolean IsAvailable() {
        // MediaCodecList(int) and getCodecInfos require API 21.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder())
                continue;
            for (String type : info.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type))
                    return true;
            }
        }
        return false;
    }
}
