/*
 * Passes TextureMovieEncoder's static encodeResult, read at run time, to the static callback,
 * which must be set by then.
 */
package com.yy.ent.yycvsdk.video;

final class EncoderFlushRetryTask implements Runnable {
    EncoderFlushRetryTask() {
    }

    @Override
    public final void run() {
        TextureMovieEncoder.callback.onFileSaved(TextureMovieEncoder.encodeResult);
    }
}
