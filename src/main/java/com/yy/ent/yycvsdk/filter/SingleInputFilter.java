package com.yy.ent.yycvsdk.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.config.SdkSettings;
import com.yy.ent.yycvsdk.gl.GlUtils;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

import java.nio.FloatBuffer;

/**
 * Draws the external camera texture as a full-screen quad with one program. The plain program
 * passes the picture through; presets return their own from createProgram and add their
 * textures in onInit and onDraw.
 */
public class SingleInputFilter implements GlFilter {

    private static final float[] VERTICES = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    private static final float[] TEXTURE_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private static final int COORDS_PER_VERTEX = 2;
    private static final int STRIDE = COORDS_PER_VERTEX * 4;

    private final FloatBuffer vertexData = GlUtils.createFloatBuffer(VERTICES);
    private final FloatBuffer texCoordData = GlUtils.createFloatBuffer(TEXTURE_COORDS);

    protected int program;
    protected int positionHandle;
    protected int textureCoordHandle;
    protected int mvpMatrixHandle;
    protected int texMatrixHandle;
    protected int textureHandle;
    protected int inputWidth;
    protected int inputHeight;

    public SingleInputFilter(final Context context) {
        program = createProgram(context);
        onInit();
    }

    protected int createProgram(final Context context) {
        return GlUtils.loadProgram(context, R.raw.vertex_shader, R.raw.fragment_shader_ext);
    }

    protected void onInit() {
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        textureHandle = GLES20.glGetUniformLocation(program, "sTexture");
    }

    protected void onDraw(final int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected void setVertexAttributes(final float[] vertexBuffer, final FloatBuffer vertexData, final int vertexCount, final int vertexStride,
                                       final float[] textureBuffer, final FloatBuffer texCoordData, final int texCoordStride) {
        GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, vertexBuffer, 0);
        GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, textureBuffer, 0);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, vertexCount, GLES20.GL_FLOAT, false, vertexStride, vertexData);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glVertexAttribPointer(textureCoordHandle, vertexCount, GLES20.GL_FLOAT, false, texCoordStride, texCoordData);
    }

    protected void disableVertexAttributes() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordHandle);
    }

    protected void unbindTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public void draw(float[] mvpMatrix, SdkSettings settings, CameraSurfaceView surfaceView, boolean autoFocus,
                     float ratio, float[] texMatrix, int mode, int textureId, boolean mirrored) {
        GLES20.glUseProgram(program);
        setVertexAttributes(mvpMatrix, vertexData, COORDS_PER_VERTEX, STRIDE, texMatrix, texCoordData, STRIDE);
        onDraw(textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VERTICES.length / COORDS_PER_VERTEX);
        disableVertexAttributes();
        unbindTextures();
        GLES20.glUseProgram(0);
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    @Override
    public void destroy() {
        GLES20.glDeleteProgram(program);
        program = -1;
    }
}
