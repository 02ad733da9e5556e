package com.yy.ent.yycvsdk.filter.BlurFilter;

import android.content.Context;
import android.opengl.GLES20;

import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.gl.GlUtils;

/**
 * The same blur pass over an ordinary 2D texture (a still image or a frame buffer).
 */
public class ImageFilterGaussianSingleBlur extends CameraFilterGaussianSingleBlur
{
    public ImageFilterGaussianSingleBlur(Context context, float blurSize, boolean vertical)
    {
        super(context, blurSize, vertical);
    }

    @Override
    protected int createProgram(Context applicationContext)
    {
        return GlUtils.loadProgram(applicationContext, R.raw.vertex_shader, R.raw.fragment_shader_blur);
    }

    @Override
    public int getTextureTarget()
    {
        return GLES20.GL_TEXTURE_2D;
    }
}
