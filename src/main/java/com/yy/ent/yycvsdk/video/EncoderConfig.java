/*
 * Immutable settings for one recording, read by TextureMovieEncoder.startRecording: width and
 * height size the encoder and the viewport, and bitRate goes to the encoder.
 */
package com.yy.ent.yycvsdk.video;

import java.io.File;

/**
 * 编码参数: output file, size and bitrate of one recording.
 */
public final class EncoderConfig {
    public final File outputFile;
    public final int width;
    public final int height;
    public final int bitRate;

    public EncoderConfig(File outputFile, int width, int height, int bitRate) {
        this.outputFile = outputFile;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
    }
}
