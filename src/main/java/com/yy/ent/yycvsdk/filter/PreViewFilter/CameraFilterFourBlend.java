/*
 * Extends the camera filter so the shader also samples four extra 2D images, decoded from drawable
 * resources and turned into textures in the constructor. Each hook calls the parent first, then
 * handles the extras. getGLSLValues looks up one coordinate attribute and one sampler uniform per
 * image. bindTexture binds the images to units 1 to 4. bindGLSLValues feeds every extra coordinate
 * attribute from the main texture-coordinate buffer. unbindGLSLValues disables those arrays, and
 * releaseProgram deletes the four textures before the parent releases its program.
 */
package com.yy.ent.yycvsdk.filter.PreViewFilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.support.annotation.DrawableRes;

import com.yy.ent.yycvsdk.filter.CameraFilter;
import com.yy.ent.yycvsdk.gl.GlUtils;

import java.nio.FloatBuffer;

/**
 * 带有四张额外纹理的融合滤镜
 */
public class CameraFilterFourBlend extends CameraFilter
{
    //笔刷贴图ID
    protected int mExtraTextureIdFst;
    /**
     * All four extra textures are created once in the constructor and deleted with the program.
     */
    protected int mExtraTextureIdSnd;
    /**
     * The third and fourth image textures, filled the same way as the first two.
     */
    protected int mExtraTextureIdThrd;
    protected int mExtraTextureIdFour;

    /**
     * 笔刷GLSL属性
     */
    protected int maExtraTextureCoordLocFst;
    /**
     * The sampler uniform for the first image; bindTexture points it at texture unit 1.
     */
    protected int muExtraTextureLocFst;

    protected int maExtraTextureCoordLocSnd;
    protected int muExtraTextureLocSnd;

    protected int maExtraTextureCoordLocThrd;
    protected int muExtraTextureLocThrd;

    protected int maExtraTextureCoordLocFour;
    protected int muExtraTextureLocFour;

    private int muTexelWidth;//纹理收缩宽高
    private int muTexelHeight;

    /**
     * 构造带有四张额外贴图的Filter, 贴图从资源中读取并创建纹理
     * @param context
     * @param GroundID 第一张贴图ID
     * @param SecondID 第二张贴图ID
     * @param ThirdID 第三张贴图ID
     * @param FourWordsID 第四张贴图ID
     */
    public CameraFilterFourBlend(Context context, @DrawableRes int GroundID, @DrawableRes int SecondID,
                                 @DrawableRes int ThirdID, @DrawableRes int FourWordsID)
    {
        super(context);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Turning off density scaling keeps each bitmap at the resource's own pixel size, so the
        // texture matches the image rather than the screen density.
        options.inScaled = false;
        //读取初始化底板图片的Bitmap
        Bitmap GroundBitMap = BitmapFactory.decodeResource(context.getResources(), GroundID, options);
        Bitmap SecondBitMap = BitmapFactory.decodeResource(context.getResources(), SecondID, options);
        Bitmap ThirdBitMap = BitmapFactory.decodeResource(context.getResources(), ThirdID, options);
        Bitmap FourWordsBitMap = BitmapFactory.decodeResource(context.getResources(), FourWordsID, options);
        //创建纹理
        mExtraTextureIdFst = GlUtils.createTexture(GLES20.GL_TEXTURE_2D, GroundBitMap);
        mExtraTextureIdSnd = GlUtils.createTexture(GLES20.GL_TEXTURE_2D, SecondBitMap);
        mExtraTextureIdThrd = GlUtils.createTexture(GLES20.GL_TEXTURE_2D, ThirdBitMap);
        mExtraTextureIdFour = GlUtils.createTexture(GLES20.GL_TEXTURE_2D, FourWordsBitMap);
    }

    @Override
    protected int createProgram(Context applicationContext)
    {
        return -1;
    }

    @Override
    protected void getGLSLValues()
    {
        // The parent runs first so its own locations are set. These lookups use the same
        // mProgramHandle, so the names must match the shader's variables exactly. GL returns -1
        // for any name the program lacks.
        super.getGLSLValues();
        //新增纹理
        maExtraTextureCoordLocFst = GLES20.glGetAttribLocation(mProgramHandle, "aExtraTextureCoordFst");
        muExtraTextureLocFst = GLES20.glGetUniformLocation(mProgramHandle, "uExtraTextureFst");

        maExtraTextureCoordLocSnd = GLES20.glGetAttribLocation(mProgramHandle, "aExtraTextureCoordSnd");
        muExtraTextureLocSnd = GLES20.glGetUniformLocation(mProgramHandle, "uExtraTextureSnd");

        maExtraTextureCoordLocThrd = GLES20.glGetAttribLocation(mProgramHandle, "aExtraTextureCoordThrd");
        muExtraTextureLocThrd = GLES20.glGetUniformLocation(mProgramHandle, "uExtraTextureThrd");

        maExtraTextureCoordLocFour = GLES20.glGetAttribLocation(mProgramHandle, "aExtraTextureCoordFour");
        muExtraTextureLocFour = GLES20.glGetUniformLocation(mProgramHandle, "uExtraTextureFour");
    }

    @Override
    protected void bindTexture(int textureId)
    {
        // The parent binds the main texture, then the images take units 1 to 4. Each glUniform1i
        // value equals its unit's index, for example GL_TEXTURE3 paired with 3. glUniform1i writes
        // to the program currently in use, so this must run after useProgram.
        super.bindTexture(textureId);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mExtraTextureIdFst);
        GLES20.glUniform1i(muExtraTextureLocFst, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mExtraTextureIdSnd);
        GLES20.glUniform1i(muExtraTextureLocSnd, 2);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mExtraTextureIdThrd);
        GLES20.glUniform1i(muExtraTextureLocThrd, 3);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mExtraTextureIdFour);
        GLES20.glUniform1i(muExtraTextureLocFour, 4);
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex,
                                  int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int texStride)
    {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);

        // All four attributes read the same texBuffer with the main coordinates' stride and
        // coordsPerVertex, so each image is laid over the quad exactly like the main texture. With
        // coordsPerVertex of 2, each vertex supplies two floats per image.
        GLES20.glEnableVertexAttribArray(maExtraTextureCoordLocFst);
        GLES20.glVertexAttribPointer(maExtraTextureCoordLocFst, coordsPerVertex, GLES20.GL_FLOAT, false, texStride,
                texBuffer);

        GLES20.glEnableVertexAttribArray(maExtraTextureCoordLocSnd);
        GLES20.glVertexAttribPointer(maExtraTextureCoordLocSnd, coordsPerVertex, GLES20.GL_FLOAT, false, texStride,
                texBuffer);

        GLES20.glEnableVertexAttribArray(maExtraTextureCoordLocThrd);
        GLES20.glVertexAttribPointer(maExtraTextureCoordLocThrd, coordsPerVertex, GLES20.GL_FLOAT, false, texStride,
                texBuffer);

        GLES20.glEnableVertexAttribArray(maExtraTextureCoordLocFour);
        GLES20.glVertexAttribPointer(maExtraTextureCoordLocFour, coordsPerVertex, GLES20.GL_FLOAT, false, texStride,
                texBuffer);
    }

    @Override
    protected void unbindGLSLValues()
    {
        // Disables the four arrays after the parent disables its own, so these attribute indices
        // are not left enabled for later draws.
        super.unbindGLSLValues();
        GLES20.glDisableVertexAttribArray(maExtraTextureCoordLocFst);
        GLES20.glDisableVertexAttribArray(maExtraTextureCoordLocSnd);
        GLES20.glDisableVertexAttribArray(maExtraTextureCoordLocThrd);
        GLES20.glDisableVertexAttribArray(maExtraTextureCoordLocFour);
    }

    @Override
    protected void unbindTexture()
    {
        super.unbindTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void releaseProgram()
    {
        // Passes all four ids in one call, count 4 starting at offset 0 of the temporary array.
        // The parent releases its program afterwards.
        GLES20.glDeleteTextures(4, new int[]{mExtraTextureIdFst, mExtraTextureIdSnd, mExtraTextureIdThrd,
                mExtraTextureIdFour}, 0);
        super.releaseProgram();
    }
}
