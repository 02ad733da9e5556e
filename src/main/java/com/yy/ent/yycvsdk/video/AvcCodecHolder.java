/*
 * Holds one process-wide H.264 encoder that is created before it is needed and freed on request.
 * createEncoder takes the first codec-list entry that is an encoder supporting video/avc and
 * instantiates it by name without configuring or starting it. releaseEncoder stops and frees that
 * codec. Failures are logged rather than thrown, and on release the codec field is nulled even
 * when stop or release throws.
 */
package com.yy.ent.yycvsdk.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.yycvsdk.config.SdkSettings;

/**
 * Singleton that creates an H.264 encoder ahead of use. In mode 0 it reports whether one is
 * available through SdkSettings.isReady.
 */
public class AvcCodecHolder {
    /**
     * Volatile so the double-checked locking in getInstance cannot publish a half-built holder to
     * another thread.
     */
    private static volatile AvcCodecHolder instance;
    private MediaCodec codec;

    public static AvcCodecHolder getInstance() {
        if (instance == null) {
            synchronized (AvcCodecHolder.class) {
                if (instance == null) {
                    instance = new AvcCodecHolder();
                }
            }
        }
        return instance;
    }

    public final void createEncoder() {
        int j;
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo mediaCodecInfo = null;
        // The labeled break exits both loops at the first match, so list order decides which
        // encoder is used.
        search:
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo candidate = MediaCodecList.getCodecInfoAt(i);
            if (candidate.isEncoder()) {
                String[] types = candidate.getSupportedTypes();
                for (j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase("video/avc")) {
                        mediaCodecInfo = candidate;
                        break search;
                    }
                }
            }
        }
        // When no encoder supports avc, neither branch below changes anything and the ready flag
        // is left as it was.
        if (mediaCodecInfo != null) {
            try {
                this.codec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            } catch (Exception e) {
                if (SdkSettings.getInstance().getMode() == 0) {
                    SdkSettings.getInstance().setReady(false);
                }
                MLog.error("VideoEncoderCore", "Create VideoEncoderCore_error", e, new Object[0]);
            }
        }
        if (this.codec != null && SdkSettings.getInstance().getMode() == 0) {
            SdkSettings.getInstance().setReady(true);
        }
    }

    public final void releaseEncoder() {
        if (this.codec != null) {
            try {
                this.codec.stop();
                this.codec.release();
            } catch (Exception e) {
                MLog.error("VideoEncoderCore", e);
            }
            this.codec = null;
        }
    }
}
