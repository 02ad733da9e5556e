/*
 * Tracks at most one video stream for a single view. A started stream is linked and remembered in
 * mStream only while none is held and the view is not null. A stop carrying the same streamId
 * unlinks it through destroy, which callers can also invoke directly.
 */
package com.yy.ent.mobile.live;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.video.YCVideoView;

/**
 * Shows the channel's video stream in one view: a started stream is linked to the view, a stopped
 * one unlinked.
 */
class ChannelVideoController {
    private final YCVideoView mView;
    private YCMessage.VideoStreamInfo mStream;

    ChannelVideoController(YCVideoView view) {
        mView = view;
    }

    void onVideoStreamInfoNotify(YCMessage.VideoStreamInfo info) {
        if (info.state == YCMessage.VideoStreamInfo.STATE_STARTED && mStream == null && mView != null) {
            mStream = info;
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCAddVideoView(mView));
            mView.linkToStream(info.userGroupId, info.streamId);
        } else if (info.state == YCMessage.VideoStreamInfo.STATE_STOPPED && mStream != null
                && mStream.streamId == info.streamId) {
            destroy();
        }
    }

    void destroy() {
        if (mStream != null) {
            mView.unLinkFromStream(mStream.userGroupId, mStream.streamId);
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCRemoveVideoView(mView));
            // Clearing mStream lets the next started stream link again, and it makes a repeated
            // destroy do nothing.
            mStream = null;
        }
    }
}
