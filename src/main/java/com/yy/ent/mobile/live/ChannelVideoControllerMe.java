/*
 * The Handler is bound to the main looper, so handleMessage runs on the main thread. It registers
 * itself with YCMedia in the constructor, and destroy unregisters it. mStreams[i] records the
 * stream shown in mLayouts[i]; a slot is free when it is null and its layout exists.
 */
package com.yy.ent.mobile.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMessage;

/**
 * Shows the channel's streams in VideoSdk's two layouts: it takes the media SDK's stream messages
 * (102), links the first started stream to the first layout and a second one to the other, and
 * unlinks a stream when it stops. Pausing unlinks both; the next started streams link again.
 */
class ChannelVideoControllerMe extends Handler {
    private final VideoViewLayout[] mLayouts;
    private final YCMessage.VideoStreamInfo[] mStreams = new YCMessage.VideoStreamInfo[2];
    private final DoubleLayout mDoubleLayout;

    ChannelVideoControllerMe(VideoViewLayout layout, VideoViewLayout layout2, DoubleLayout doubleLayout) {
        super(Looper.getMainLooper());
        mLayouts = new VideoViewLayout[]{layout, layout2};
        mDoubleLayout = doubleLayout;
        YCMedia.getInstance().addMsgHandler(this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 102) {
            onVideoStreamInfoNotify((YCMessage.VideoStreamInfo) msg.obj);
        }
    }

    void onVideoStreamInfoNotify(YCMessage.VideoStreamInfo info) {
        // free ends up as the lowest empty slot that has a layout. For example, with slot 0
        // holding stream 7 and slot 1 empty, a new stream takes slot 1.
        int free = -1;
        for (int i = 0; i < 2; i++) {
            // A notice for a stream already in a slot ends the scan: a stop unlinks it and any
            // other state is ignored, so one stream never occupies two slots.
            if (mStreams[i] != null && mStreams[i].streamId == info.streamId) {
                if (info.state == YCMessage.VideoStreamInfo.STATE_STOPPED) {
                    unlink(i);
                }
                return;
            }
            if (mStreams[i] == null && mLayouts[i] != null && free < 0) {
                free = i;
            }
        }
        // A started stream that finds both slots busy, or both layouts null, is dropped and not
        // queued. mDoubleLayout is rearranged after a link but not after an unlink.
        if (info.state == YCMessage.VideoStreamInfo.STATE_STARTED && free >= 0) {
            mStreams[free] = info;
            mLayouts[free].linkToVideoStream(info);
            if (mDoubleLayout != null) {
                mDoubleLayout.reArrageLayout();
            }
        }
    }

    private void unlink(int i) {
        mLayouts[i].unlinkCurrentVideoStream();
        mStreams[i] = null;
    }

    void onPauseSubscribeVideo() {
        for (int i = 0; i < 2; i++) {
            if (mStreams[i] != null) {
                unlink(i);
            }
        }
    }

    void destroy() {
        YCMedia.getInstance().removeMsgHandler(this);
        onPauseSubscribeVideo();
    }
}
