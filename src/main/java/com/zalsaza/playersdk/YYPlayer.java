/*
 * A BasePlayer that keeps the SurfaceView passed at construction in a protected final field.
 */
package com.zalsaza.playersdk;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

/**
 * Player drawing on a SurfaceView.
 */
public class YYPlayer extends BasePlayer {
    protected final SurfaceView mSurfaceView;

    public YYPlayer(Context context, Bundle bundle, SurfaceView surfaceView) {
        super(context, bundle);
        mSurfaceView = surfaceView;
    }
}
