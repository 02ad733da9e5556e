/*
 * Base for filters that run the single-input pipeline while also sampling two images that are
 * decoded once at construction. The constructor uploads both images as GL textures. After the
 * superclass init, onInit looks up the two sampler uniforms. After the superclass draw setup,
 * onDraw binds the textures to units 1 and 2. destroy deletes both textures before the superclass
 * cleans up. Subclasses supply the program by overriding createProgram.
 */
package com.yy.ent.yycvsdk.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.yy.ent.yycvsdk.filter.SingleInputFilter;
import com.yy.ent.yycvsdk.gl.GlUtils;

import java.nio.FloatBuffer;

/**
 * Filter that samples two extra lookup textures on units 1 and 2.
 */
public class DualTextureFilter extends SingleInputFilter {

    protected int extraTextureFstHandle;
    protected int extraTextureSndHandle;
    protected int firstTexture;
    protected int secondTexture;

    public DualTextureFilter(final Context context, int bgrResId, int bgaResId) {
        super(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps BitmapFactory from density-scaling the images, so each texture keeps the pixel
        // size stored in its resource.
        options.inScaled = false;
        Bitmap bgrBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), bgrResId, options);
        Bitmap bgaBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), bgaResId, options);
        firstTexture = GlUtils.loadTexture(bgrBitmap);
        secondTexture = GlUtils.loadTexture(bgaBitmap);
    }

    @Override
    protected int createProgram(final Context context) {
        // Returns -1 here; each subclass overrides this with a program that declares
        // uExtraTextureFst and uExtraTextureSnd.
        return -1;
    }

    @Override
    protected final void onInit() {
        super.onInit();
        // Runs after super.onInit() so it reads the program the superclass holds at that point; a
        // name the shader lacks yields -1.
        extraTextureFstHandle = GLES20.glGetUniformLocation(program, "uExtraTextureFst");
        extraTextureSndHandle = GLES20.glGetUniformLocation(program, "uExtraTextureSnd");
    }

    @Override
    protected final void onDraw(final int textureId) {
        super.onDraw(textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTexture);
        // The sampler value must equal the unit picked by glActiveTexture, so GL_TEXTURE1 pairs
        // with 1 here and GL_TEXTURE2 below pairs with 2.
        GLES20.glUniform1i(extraTextureFstHandle, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTexture);
        GLES20.glUniform1i(extraTextureSndHandle, 2);
    }

    @Override
    protected final void setVertexAttributes(final float[] vertexBuffer, final FloatBuffer vertexData, final int vertexCount, final int vertexStride,
                                       final float[] textureBuffer, final FloatBuffer texCoordData, final int texCoordStride) {
        super.setVertexAttributes(vertexBuffer, vertexData, vertexCount, vertexStride, textureBuffer, texCoordData, texCoordStride);
    }

    @Override
    protected final void disableVertexAttributes() {
        super.disableVertexAttributes();
    }

    @Override
    protected final void unbindTextures() {
        super.unbindTextures();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void destroy() {
        GLES20.glDeleteTextures(2, new int[]{firstTexture, secondTexture}, 0);
        super.destroy();
    }
}
