/*
 * Base for filters that add three decoded images and a second texture-coordinate attribute to the
 * single-input pipeline. The constructor decodes the three resources and uploads them as textures.
 * After the superclass init, onInit looks up the attribute and uniform locations. onDraw binds the
 * textures to units 1 to 3. setVertexAttributes enables the extra attribute before a draw and
 * disableVertexAttributes disables it afterwards. Subclasses override createProgram with a shader
 * that declares these names.
 */
package com.yy.ent.yycvsdk.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.filter.SingleInputFilter;
import com.yy.ent.yycvsdk.gl.GlUtils;

import java.nio.FloatBuffer;

/**
 * Filter that samples three extra lookup textures on units 1 to 3
 * together with an extra texture coordinate attribute.
 */
public class XproBaseFilter extends SingleInputFilter {

    /**
     * Location of aExtraTextureCoordFst, or -1 if the linked shader does not declare it.
     */
    protected int extraTextureCoordHandle;
    protected int extraTextureFstHandle;
    protected int extraTextureSndHandle;
    protected int extraTextureThrdHandle;
    protected int xproTexture;
    protected int xproBgrTexture;
    protected int xproBgaTexture;
    private int texelWidthHandle;
    private int texelHeightHandle;

    public XproBaseFilter(final Context context) {
        super(context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // No density scaling, so each texture keeps the pixel size of its resource.
        options.inScaled = false;
        Bitmap xprobitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.xpro, options);
        Bitmap xprobgrbitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.xprobgr, options);
        Bitmap xprobgabitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.xprobga, options);
        xproTexture = GlUtils.loadTexture(xprobitmap);
        xproBgrTexture = GlUtils.loadTexture(xprobgrbitmap);
        xproBgaTexture = GlUtils.loadTexture(xprobgabitmap);
    }

    @Override
    protected int createProgram(final Context context) {
        // Returns -1 here; XproFilter overrides this with a program built on the three-input
        // vertex shader.
        return -1;
    }

    @Override
    protected final void onInit() {
        super.onInit();
        // Looked up only after super.onInit(), so the program field is the one the superclass
        // holds by then.
        extraTextureCoordHandle = GLES20.glGetAttribLocation(program, "aExtraTextureCoordFst");
        extraTextureFstHandle = GLES20.glGetUniformLocation(program, "uExtraTextureFst");
        extraTextureSndHandle = GLES20.glGetUniformLocation(program, "uExtraTextureSnd");
        extraTextureThrdHandle = GLES20.glGetUniformLocation(program, "uExtraTextureThrd");
        texelWidthHandle = GLES20.glGetUniformLocation(program, "uTexelWidth");
        texelHeightHandle = GLES20.glGetUniformLocation(program, "uTexelHeight");
    }

    @Override
    protected final void onDraw(final int textureId) {
        super.onDraw(textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, xproTexture);
        GLES20.glUniform1i(extraTextureFstHandle, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, xproBgrTexture);
        GLES20.glUniform1i(extraTextureSndHandle, 2);

        // Each sampler value matches its active unit: 1, 2 and 3 for the three textures bound
        // here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, xproBgaTexture);
        GLES20.glUniform1i(extraTextureThrdHandle, 3);
    }

    @Override
    protected final void setVertexAttributes(final float[] vertexBuffer, final FloatBuffer vertexData, final int vertexCount, final int vertexStride,
                                       final float[] textureBuffer, final FloatBuffer texCoordData, final int texCoordStride) {
        super.setVertexAttributes(vertexBuffer, vertexData, vertexCount, vertexStride, textureBuffer, texCoordData, texCoordStride);
        // The extra attribute reads from the same texCoordData buffer and stride as the main
        // coordinates, so both start from identical values.
        GLES20.glEnableVertexAttribArray(extraTextureCoordHandle);
        GLES20.glVertexAttribPointer(extraTextureCoordHandle, vertexCount, GLES20.GL_FLOAT, false, texCoordStride, texCoordData);
    }

    @Override
    protected final void disableVertexAttributes() {
        super.disableVertexAttributes();
        // Undoes the enable in setVertexAttributes, so this attribute array is not left on for
        // whatever draws next.
        GLES20.glDisableVertexAttribArray(extraTextureCoordHandle);
    }

    @Override
    protected final void unbindTextures() {
        super.unbindTextures();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
