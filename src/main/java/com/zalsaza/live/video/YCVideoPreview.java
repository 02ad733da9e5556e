/*
 * A SurfaceView, handed out through YCCameraStatusListener.onPreviewCreated, that stores a scale
 * mode which starts at AspectFit until setScaleMode replaces it.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.view.SurfaceView;

import com.zalsaza.live.YCConstant;

/**
 * The camera preview the engine creates when the camera opens.
 */
public class YCVideoPreview extends SurfaceView {
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;

    public YCVideoPreview(Context context) {
        super(context);
    }

    public void setScaleMode(YCConstant.ScaleMode mode) {
        mScaleMode = mode;
    }
}
