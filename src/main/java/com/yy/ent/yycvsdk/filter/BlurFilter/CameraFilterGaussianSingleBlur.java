package com.yy.ent.yycvsdk.filter.BlurFilter;

import android.content.Context;
import android.opengl.GLES20;

import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.filter.CameraFilter;
import com.yy.ent.yycvsdk.gl.GlUtils;

import java.nio.FloatBuffer;

/**
 * One pass of a 5-tap Gaussian blur over the camera texture, along x or along y.
 */
public class CameraFilterGaussianSingleBlur extends CameraFilter
{
    private final float mBlurSize;
    private final boolean mVertical;
    private int muTexelOffsetLoc;

    public CameraFilterGaussianSingleBlur(Context context, float blurSize, boolean vertical)
    {
        super(context);
        mBlurSize = blurSize;
        mVertical = vertical;
    }

    @Override
    protected int createProgram(Context applicationContext)
    {
        return GlUtils.loadProgram(applicationContext, R.raw.vertex_shader, R.raw.fragment_shader_ext_blur);
    }

    @Override
    protected void getGLSLValues()
    {
        super.getGLSLValues();
        muTexelOffsetLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexelOffset");
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                                  int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride)
    {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // one texel times the blur size, along the pass's direction
        float x = mVertical || mTextureWidth == 0 ? 0f : mBlurSize / mTextureWidth;
        float y = !mVertical || mTextureHeight == 0 ? 0f : mBlurSize / mTextureHeight;
        GLES20.glUniform2f(muTexelOffsetLoc, x, y);
    }
}
