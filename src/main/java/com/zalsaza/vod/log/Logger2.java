/*
 * Two log entry points: a tagged message, or a tagged message with a Throwable.
 */
package com.zalsaza.vod.log;

/**
 * 上传流程的日志出口 (BaseVODClient.getLogger())。
 */
public interface Logger2 {
    void log(String tag, String msg);

    void log(String tag, String msg, Throwable tr);
}
