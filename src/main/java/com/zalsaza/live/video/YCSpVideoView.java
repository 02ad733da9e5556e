/*
 * Contract shared by YCVideoView, YCGLVideoView and YCTXVideoView, which report SFView, GLView and
 * TXView from getViewType. linkToStream and unLinkFromStream take the same user group and stream
 * ids.
 */
package com.zalsaza.live.video;

import com.zalsaza.live.YCConstant;

/**
 * A view that shows one video stream of the channel: linking subscribes the stream, unlinking
 * ends the subscription.
 */
public interface YCSpVideoView {
    enum ViewType {
        SFView, GLView, TXView
    }

    ViewType getViewType();

    void init();

    void release();

    void setPlayListner(PlayNotify.PlayListner listner);

    void linkToStream(long userGroupId, long streamId);

    void unLinkFromStream(long userGroupId, long streamId);

    void setScaleMode(YCConstant.ScaleMode mode);
}
