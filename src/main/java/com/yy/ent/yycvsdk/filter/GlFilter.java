package com.yy.ent.yycvsdk.filter;

import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

/**
 * A filter the preview and the encoder draw the camera texture with.
 */
public interface GlFilter {

    void draw(float[] mvpMatrix, SdkSettings settings, CameraSurfaceView surfaceView, boolean autoFocus,
              float ratio, float[] texMatrix, int mode, int textureId, boolean mirrored);

    void onInputSizeChanged(int width, int height);

    void destroy();
}
