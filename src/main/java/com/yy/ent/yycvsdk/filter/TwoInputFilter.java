package com.yy.ent.yycvsdk.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.yy.ent.yycvsdk.gl.GlUtils;

import java.nio.FloatBuffer;

/**
 * Filter with one overlay bitmap on unit 1, sampled through its own coordinate attribute.
 */
public class TwoInputFilter extends SingleInputFilter {

    protected int extraTextureCoordHandle;
    protected int extraTextureHandle;
    protected int extraTexture;

    public TwoInputFilter(final Context context, final int overlayResId) {
        super(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), overlayResId, options);
        extraTexture = GlUtils.loadTexture(overlay);
    }

    @Override
    protected void onInit() {
        super.onInit();
        extraTextureCoordHandle = GLES20.glGetAttribLocation(program, "aExtraTextureCoordFst");
        extraTextureHandle = GLES20.glGetUniformLocation(program, "uExtraTextureFst");
    }

    @Override
    protected void onDraw(final int textureId) {
        super.onDraw(textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, extraTexture);
        GLES20.glUniform1i(extraTextureHandle, 1);
    }

    @Override
    protected void setVertexAttributes(final float[] vertexBuffer, final FloatBuffer vertexData, final int vertexCount, final int vertexStride,
                                       final float[] textureBuffer, final FloatBuffer texCoordData, final int texCoordStride) {
        super.setVertexAttributes(vertexBuffer, vertexData, vertexCount, vertexStride, textureBuffer, texCoordData, texCoordStride);
        GLES20.glEnableVertexAttribArray(extraTextureCoordHandle);
        GLES20.glVertexAttribPointer(extraTextureCoordHandle, vertexCount, GLES20.GL_FLOAT, false, texCoordStride, texCoordData);
    }

    @Override
    protected void disableVertexAttributes() {
        super.disableVertexAttributes();
        GLES20.glDisableVertexAttribArray(extraTextureCoordHandle);
    }

    @Override
    protected void unbindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        super.unbindTextures();
    }

    @Override
    public void destroy() {
        GLES20.glDeleteTextures(1, new int[]{extraTexture}, 0);
        super.destroy();
    }
}
