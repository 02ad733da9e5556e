/*
 * Encodes frames drawn onto a codec input surface into H.264 and writes them to an MP4 through
 * MediaMuxer. The constructor creates, configures and starts the encoder and opens the muxer, but
 * only if an avc encoder was found and created. Otherwise the codec, input surface and muxer stay
 * null, and drainEncoder just logs and returns. The needed order is: render to the input surface,
 * call drainEncoder(false) to move ready output into the muxer, call drainEncoder(true) once to
 * finish the stream, then call release.
 */
package com.yy.ent.yycvsdk.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.nio.ByteBuffer;

public final class VideoEncoderCore {
    private MediaCodec.BufferInfo bufferInfo;
    private MediaCodec codec;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private boolean muxerStarted;
    private int trackIndex;

    /**
     * Failing to find or create the encoder does not throw; a null from getCodec is the only sign
     * of it.
     */
    public VideoEncoderCore(int width, int height, int bit_rate, File outputFile) throws Exception {
        this.bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // COLOR_FormatSurface: frames are fed through the input surface
        format.setInteger("color-format", 2130708361);
        format.setInteger("bitrate", bit_rate);
        // At 15 fps with an I-frame interval of 5 seconds, a key frame is requested about every 75
        // frames.
        format.setInteger("frame-rate", 15);
        format.setInteger("i-frame-interval", 5);
        MLog.debug("VideoEncoderCore", "format: " + format);
        MediaCodecInfo mediaCodecInfo = findAvcEncoder("video/avc");
        if (mediaCodecInfo != null) {
            try {
                this.codec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            } catch (Exception e) {
                MLog.error("VideoEncoderCore", "Create VideoEncoderCore_error ", e, new Object[0]);
            }
        }
        if (this.codec != null) {
            // Flag 1 configures the codec as an encoder; the input surface has to be created after
            // configure and before start.
            this.codec.configure(format, null, null, 1);
            this.inputSurface = this.codec.createInputSurface();
            this.codec.start();
            // Output format 0 is MPEG-4. The track is added and the muxer started later, only once
            // the encoder reports its output format in drainEncoder.
            this.muxer = new MediaMuxer(outputFile.toString(), 0);
            this.trackIndex = -1;
            this.muxerStarted = false;
        }
    }

    public final MediaCodec getCodec() {
        return this.codec;
    }

    /**
     * Returns the first encoder in platform list order whose supported types match mime ignoring
     * case, or null if none does.
     */
    private static MediaCodecInfo findAvcEncoder(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }

    public final Surface getInputSurface() {
        return this.inputSurface;
    }

    /**
     * Each part is freed at most once: fields are nulled even when stop or release throws, so a
     * repeated call does nothing.
     */
    public final void release() {
        MLog.info("VideoEncoderCore", "VideoEncoderCore release in...");
        if (this.codec != null) {
            try {
                this.codec.stop();
                this.codec.release();
            } catch (Exception e) {
                MLog.error("VideoEncoderCore", e);
            }
            this.codec = null;
        }
        if (this.muxer != null) {
            try {
                this.muxer.release();
            } catch (Exception e2) {
                MLog.error("VideoEncoderCore", e2);
            }
            this.muxer = null;
        }
        MLog.info("VideoEncoderCore", "VideoEncoderCore release out...");
    }

    /**
     * Moves the output the encoder has ready into the muxer. Any throwable is rethrown as
     * VideoEncoderException carrying the last dequeue status, or 0 if no dequeue had happened yet.
     */
    public final void drainEncoder(boolean endOfStream) throws VideoEncoderException {
        int encoderStatus = 0;
        MLog.debug("VideoEncoderCore", "drainEncoder(%b)", Boolean.valueOf(endOfStream));
        if (this.codec == null) {
            MLog.error("VideoEncoderCore", "MediaCodec encoder is null may be not init or released...");
            return;
        }
        try {
            if (endOfStream) {
                MLog.info("VideoEncoderCore", "sending EOS to encoder, drainEncoder end...");
                this.codec.signalEndOfInputStream();
            }
            // Output data is looked up by index in this array, so it must be refreshed whenever
            // the codec reports that its output buffers changed.
            ByteBuffer[] encoderOutputBuffers = this.codec.getOutputBuffers();
            while (true) {
                try {
                    // The timeout is in microseconds, so 10000 waits up to 10 ms for output.
                    encoderStatus = this.codec.dequeueOutputBuffer(this.bufferInfo, 10000);
                } catch (IllegalStateException e) {
                    throw new VideoEncoderException(encoderStatus, endOfStream, e);
                }
                if (encoderStatus == -1) {
                    // INFO_TRY_AGAIN_LATER
                    if (!endOfStream) {
                        MLog.debug("VideoEncoderCore", "INFO_TRY_AGAIN_LATER output available not endOfStream, break to next!");
                        return;
                    }
                    // With end of stream requested the loop keeps polling; a buffer flagged end of
                    // stream, or an exception, is the only way out.
                    MLog.debug("VideoEncoderCore", "INFO_TRY_AGAIN_LATER,no output available, spinning to await EOS");
                } else if (encoderStatus == -3) {
                    // INFO_OUTPUT_BUFFERS_CHANGED
                    encoderOutputBuffers = this.codec.getOutputBuffers();
                } else if (encoderStatus == -2) {
                    // INFO_OUTPUT_FORMAT_CHANGED
                    if (this.muxerStarted) {
                        // The muxer takes one track and is started only once, so a second format
                        // change cannot be honoured.
                        throw new RuntimeException("format changed twice");
                    }
                    MediaFormat newFormat = this.codec.getOutputFormat();
                    MLog.debug("VideoEncoderCore", "encoder output format changed: " + newFormat);
                    this.trackIndex = this.muxer.addTrack(newFormat);
                    this.muxer.start();
                    this.muxerStarted = true;
                } else if (encoderStatus < 0) {
                    MLog.warn("VideoEncoderCore", "unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                } else {
                    ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                    if (encodedData == null) {
                        throw new RuntimeException("encoderOutputBuffer " + " was null " + " encoderStatus=" + encoderStatus);
                    }
                    // Flag 2 marks codec-config data; its size is zeroed so it is not written as a
                    // sample, while the buffer is still released below.
                    if ((this.bufferInfo.flags & 2) != 0) {
                        MLog.debug("VideoEncoderCore", "ignoring BUFFER_FLAG_CODEC_CONFIG");
                        this.bufferInfo.size = 0;
                    }
                    if (this.bufferInfo.size != 0) {
                        if (this.muxerStarted) {
                            // Position and limit frame exactly the valid bytes, e.g. offset 0 and
                            // size 4096 hand bytes 0 to 4095 to the muxer.
                            encodedData.position(this.bufferInfo.offset);
                            encodedData.limit(this.bufferInfo.offset + this.bufferInfo.size);
                            this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
                            MLog.debug("VideoEncoderCore", "sent " + this.bufferInfo.size + " bytes to muxer, ts=" + this.bufferInfo.presentationTimeUs);
                        } else {
                            // Data arriving before the output format means the muxer has no track
                            // to write to yet.
                            throw new RuntimeException("muxer hasn't started");
                        }
                    }
                    // Every dequeued index must go back to the codec, or it eventually runs out of
                    // output buffers.
                    this.codec.releaseOutputBuffer(encoderStatus, false);
                    // Flag 4 is end of stream; reaching it without having asked still ends the
                    // drain.
                    if ((this.bufferInfo.flags & 4) != 0) {
                        if (endOfStream) {
                            MLog.debug("VideoEncoderCore", "end of stream reached");
                        } else {
                            MLog.warn("VideoEncoderCore", "reached end of stream unexpectedly");
                        }
                        return;
                    }
                }
            }
        } catch (Throwable th) {
            throw new VideoEncoderException(encoderStatus, endOfStream, th);
        }
    }
}
