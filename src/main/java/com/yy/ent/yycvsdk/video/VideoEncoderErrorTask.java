/*
 * Delivers an encoder failure, together with whether it happened while finishing the stream, to
 * the static callback, and skips delivery when no callback is set.
 */
package com.yy.ent.yycvsdk.video;

final class VideoEncoderErrorTask implements Runnable {
    final TextureMovieEncoder encoder;
    final VideoEncoderException error;
    final boolean endOfStream;

    VideoEncoderErrorTask(TextureMovieEncoder encoder, VideoEncoderException error, boolean endOfStream) {
        this.encoder = encoder;
        this.error = error;
        this.endOfStream = endOfStream;
    }

    @Override
    public final void run() {
        if (TextureMovieEncoder.callback != null) {
            TextureMovieEncoder.callback.onEncodeError(this.error, this.endOfStream);
        }
    }
}
