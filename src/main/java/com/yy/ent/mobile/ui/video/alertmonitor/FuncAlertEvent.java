/*
 * Alert subclass that adds no fields of its own and only declares the UgcFunction enum, which
 * names the video and private-message feature areas.
 */
package com.yy.ent.mobile.ui.video.alertmonitor;

public final class FuncAlertEvent extends AlertEvent {

    public enum UgcFunction {
        /**
         * 录制功能
         */
        RECORD_VIDEO,

        /**
         * 播放功能
         */
        PLAY_VIDEO,

        /**
         * 私信消息
         */
        PRIVATE_MSG,

        /**
         * 上传功能
         */
        UPLOAD_VIDEO,

        /**
         * 编辑
         */
        EDIT_VIDEO
    }
}
