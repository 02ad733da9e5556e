/*
 * A SurfaceView that subscribes and unsubscribes its stream through StreamLink and stores a play
 * listener and a scale mode, AspectFit by default. The engine identifies it by getViewContext.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zalsaza.live.YCConstant;

/**
 * Surface view the engine draws a stream into; the engine knows it by its view context.
 */
public class YCVideoView extends SurfaceView implements YCSpVideoView {
    /**
     * These fields are protected so that subclasses can read the listener and scale mode stored
     * here.
     */
    protected PlayNotify.PlayListner mPlayListner;
    protected YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;

    public YCVideoView(Context context) {
        super(context);
    }

    /**
     * This constructor lets the view be inflated from a layout XML file.
     */
    public YCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getViewContext() {
        // Returns the identity hash of this object, which stays fixed for its lifetime and is
        // unaffected by any hashCode override.
        return System.identityHashCode(this);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.SFView;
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
        StreamLink.link(userGroupId, streamId);
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        StreamLink.unlink(userGroupId, streamId);
    }

    @Override
    public void setScaleMode(YCConstant.ScaleMode mode) {
        mScaleMode = mode;
    }
}
