/*
 * A GLSurfaceView that owns one RenderFrameBuffer for its whole life, exposed through
 * getRenderFrameBuffer. It sends the start and stop video subscription requests to the engine
 * itself when linked or unlinked, and it only stores the play listener and scale mode.
 */
package com.zalsaza.live.video.glvideo;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;

/**
 * GL view: the engine hands it frames through its render frame buffer.
 */
public class YCGLVideoView extends GLSurfaceView implements YCSpVideoView {
    /**
     * The buffer is created with the view and never replaced, so its context value is the same
     * every time the engine asks.
     */
    private final RenderFrameBuffer mFrameBuffer = new RenderFrameBuffer();
    private PlayNotify.PlayListner mPlayListner;
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;

    public YCGLVideoView(Context context) {
        super(context);
    }

    public RenderFrameBuffer getRenderFrameBuffer() {
        return mFrameBuffer;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.GLView;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setPlayListner(PlayNotify.PlayListner listner) {
        mPlayListner = listner;
    }

    @Override
    public void linkToStream(long userGroupId, long streamId) {
        // StreamLink is package-private in com.zalsaza.live.video, so this class in glvideo builds
        // the same request directly.
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartSubscribeVideo(userGroupId, streamId));
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopSubscribeVideo(userGroupId, streamId));
    }

    @Override
    public void setScaleMode(YCConstant.ScaleMode mode) {
        mScaleMode = mode;
    }
}
