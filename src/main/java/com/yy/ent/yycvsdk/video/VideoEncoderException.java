/*
 * Checked exception raised by the encoder drain. The message records the status and endOfStream,
 * and the cause keeps the underlying error.
 */
package com.yy.ent.yycvsdk.video;

/**
 * 编码出错: the last dequeue status and whether the drain was the final one.
 */
public final class VideoEncoderException extends Exception {
    public VideoEncoderException(int status, boolean endOfStream, Throwable cause) {
        super("encoder status=" + status + " endOfStream=" + endOfStream, cause);
    }
}
