/*
 * Runs a subclass fragment shader over the frame and a second image: onInit finds the second
 * sampler, setBitmap defers the GL upload into a runnable because GL calls must run on the GL
 * thread, and onDrawArraysPre binds that texture before each draw.
 */
package yc.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Filter over two images: the frame, and a bitmap given with setBitmap(Bitmap) as inputImageTexture2
 * (texture unit 3, same texture coordinates).
 */
public class TwoInputFilter extends ImageFilter {
    private int texture2Uniform;
    /**
     * Texture name for the second image; 0 until the first upload and again after onDestroy.
     */
    private int texture2Id;
    private Bitmap bitmap;

    public TwoInputFilter(String fragmentShader) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 uTexMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
                "}", fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        texture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        if (bitmap != null) {
            // Re-queues the upload now that the program exists, so a bitmap set before init still
            // reaches the texture.
            setBitmap(bitmap);
        }
    }

    /**
     * The bitmap is uploaded on the next draw once the filter is initialised, else at its init.
     */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The runnable reads the field, not the parameter, so when setBitmap runs twice
                // before a draw the latest bitmap is uploaded; a null or recycled bitmap is
                // skipped.
                if (TwoInputFilter.this.bitmap != null && !TwoInputFilter.this.bitmap.isRecycled()) {
                    // The texture name is generated once and reused; later uploads replace its
                    // contents.
                    if (texture2Id == 0) {
                        int[] ids = new int[1];
                        GLES20.glGenTextures(1, ids, 0);
                        texture2Id = ids[0];
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, TwoInputFilter.this.bitmap, 0);
                }
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
        GLES20.glUniform1i(texture2Uniform, 3);
        // Unit 0 is made active again so texture calls after this hook do not land on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void onDestroy() {
        if (texture2Id != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture2Id}, 0);
            // Zeroed so a later upload generates a new texture.
            texture2Id = 0;
        }
    }
}
