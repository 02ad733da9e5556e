/*
 * Hands a TextureView's surface texture to whatever reads the static YCViewManager registry.
 * Linking builds a YCViewRelated holding the current texture, a new PlayNotify and the user group,
 * registers it under the stream id and then subscribes. While this view holds that entry, the
 * surface callbacks keep its st field in step with the texture, and unlinking unsubscribes and
 * removes the entry.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.zalsaza.live.YCConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * Texture view for the hardware decoder: while a stream is linked, the decoder finds the view's
 * texture, play notify and size listener in YCViewManager under the stream id.
 */
public class YCTXVideoView extends TextureView implements YCSpVideoView, TextureView.SurfaceTextureListener {
    public interface YcViewPicListener {
        void viewPicSizeChange(int width, int height, int stride, int sliceHeight);
    }

    public static class YCViewRelated {
        public SurfaceTexture st;
        public PlayNotify playlis;
        public YcViewPicListener picLis;
        public long mUserGroupId;
    }

    public static class YCViewManager {
        /**
         * Holds one entry per stream id, so registering a stream again, from this or another view,
         * replaces the earlier entry. Access goes through the synchronized methods.
         */
        private static final Map<Long, YCViewRelated> sViews = new HashMap<Long, YCViewRelated>();

        public static synchronized YCViewRelated getView(long streamId) {
            return sViews.get(streamId);
        }

        /**
         * A null view removes the key, which is how unlinking clears it.
         */
        static synchronized void put(long streamId, YCViewRelated view) {
            if (view == null)
                sViews.remove(streamId);
            else
                sViews.put(streamId, view);
        }
    }

    private PlayNotify.PlayListner mPlayListner;
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    private SurfaceTexture mSurfaceTexture;
    private YCViewRelated mRelated;

    public YCTXVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public ViewType getViewType() {
        return ViewType.TXView;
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
        YCViewRelated related = new YCViewRelated();
        // The texture may not exist yet, in which case st stays null until
        // onSurfaceTextureAvailable fills it in through mRelated.
        related.st = mSurfaceTexture;
        // The listener is captured now, so a setPlayListner call made after linking reaches the
        // entry only when the stream is linked again.
        related.playlis = new PlayNotify(mPlayListner);
        related.mUserGroupId = userGroupId;
        mRelated = related;
        // The entry is registered before the subscribe request, so it is already present when the
        // engine is asked for the stream.
        YCViewManager.put(streamId, related);
        StreamLink.link(userGroupId, streamId);
    }

    @Override
    public void unLinkFromStream(long userGroupId, long streamId) {
        StreamLink.unlink(userGroupId, streamId);
        // This is an identity check: mRelated is dropped only when the registered entry is this
        // view's own.
        if (YCViewManager.getView(streamId) == mRelated)
            mRelated = null;
        YCViewManager.put(streamId, null);
    }

    @Override
    public void setScaleMode(YCConstant.ScaleMode mode) {
        mScaleMode = mode;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        if (mRelated != null)
            mRelated.st = surface;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mSurfaceTexture = null;
        if (mRelated != null)
            mRelated.st = null;
        // Returning true lets the view release the SurfaceTexture itself after this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
