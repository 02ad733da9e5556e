/*
 * Wraps one GL texture name: generateTexture creates and sets it up, getTextureId hands the id to
 * callers for binding or uploads, and deleteTexture frees it and resets the id to 0, so a second
 * delete does nothing.
 */
package yc.co.cyberagent.android.gpuimage.gl;

import android.opengl.GLES20;

/**
 * One 2D texture, linear filtered and clamped; 0 while none is generated.
 */
public class GlTexture {
    private int textureId;

    /**
     * Needs a current GL context on the calling thread. Only sampling parameters are set here, so
     * the texture has no storage until a caller uploads an image.
     */
    public void generateTexture() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Unbinds so that later texture calls cannot change this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void deleteTexture() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    public int getTextureId() {
        return textureId;
    }
}
