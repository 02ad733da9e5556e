/*
 * Sends the engine's start and stop video subscription requests for a user group and stream. The
 * class is package-private, so only views in this package, YCVideoView and YCTXVideoView, share
 * it.
 */
package com.zalsaza.live.video;

import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;

/**
 * The part all video views share: subscribing the linked stream at the engine.
 */
final class StreamLink {
    static void link(long userGroupId, long streamId) {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartSubscribeVideo(userGroupId, streamId));
    }

    static void unlink(long userGroupId, long streamId) {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopSubscribeVideo(userGroupId, streamId));
    }
}
