/*
 * Base GPU filter that draws one textured quad with a single program and gives subclasses a
 * lifecycle and a task queue. init links through onInit, marks the filter initialized and calls
 * onInitialized. The size callbacks store input and output sizes in protected fields. onDraw
 * drains the queue, binds attributes, the texture matrix and the input texture, and draws. Tasks
 * added with runOnDraw run at the start of the next onDraw on the GL thread, and destroy deletes
 * the program before calling onDestroy.
 */
package yc.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import com.zalsaza.live.gpuimage.adapter.GlUtil;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class ImageFilter {
    /**
     * Guarded by its own monitor in runOnDraw and runPendingTasks, and drained in FIFO order.
     */
    private final LinkedList<Runnable> runOnDrawTasks = new LinkedList<Runnable>();
    private final String vertexShader;
    private String fragmentShader;
    private boolean initialized;
    protected int texCoordAttrib;
    private int texMatrixUniform;
    protected int programId;
    protected int positionAttrib;
    protected int inputImageTextureUniform;

    protected int outputWidth;
    protected int outputHeight;

    protected int inputWidth;
    protected int inputHeight;

    /**
     * Pass-through shaders: positions unchanged, texture coordinates through uTexMatrix, color
     * sampled from inputImageTexture.
     */
    public ImageFilter(){
        this("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n \n" +
                "uniform mat4 uTexMatrix;\n"+
                "varying vec2 textureCoordinate;\n \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n \n" +
                "uniform sampler2D inputImageTexture;\n \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }

    public ImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;

    }

    /**
     * initialized is set after onInit whatever that override does, so a subclass that skips
     * super.onInit is still reported as ready.
     */
    public final void init() {
        onInit();
        initialized = true;
        onInitialized();
    }

    public final String getFragmentShader() {
        return fragmentShader;
    }

    public final void setFragmentShader(final String shader) {
        fragmentShader = shader;
    }

    public void onInit() {
        programId = GlErrorChecker.loadProgram(vertexShader, fragmentShader);
        positionAttrib = GLES20.glGetAttribLocation(programId, "position");
        inputImageTextureUniform = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        texMatrixUniform = GLES20.glGetUniformLocation(programId, "uTexMatrix");
        GlUtil.checkLocation(texMatrixUniform, "uTexMatrix");
        initialized = true;
    }

    public void onInitialized() {

    }

    /**
     * Clears initialized first so later runOnDraw calls drop their tasks, then deletes the program
     * and lets the subclass free its own objects.
     */
    public final void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    public void onDestroy() {

    }

    public void onOutputSizeChanged(final int width, final int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onInputSizeChanged(final int width, final int height) {
        inputWidth = width;
        inputHeight = height;
    }

    /**
     * -1 signals that this filter has no texture of its own and draws into the current target;
     * BeautyFilter overrides it.
     */
    public int getOutputTexture() {
        return -1;
    }

    /**
     * Makes the program current before running queued tasks, so a FloatUniformSetter lands on this
     * program. Both buffers are rewound to position 0 and read as two floats per vertex.
     */
    public void onDraw(int textureId, final FloatBuffer vertexBuffer,
                       final FloatBuffer textureBuffer,final int textureTarget,final float[] texMatrix) {

        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");

        GLES20.glUseProgram(programId);
        runPendingTasks();

        if (!initialized) {
            return;
        }

        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);

        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");

        GLES20.glUniformMatrix4fv(texMatrixUniform, 1, false, texMatrix, 0);

        GlErrorChecker.checkGlError("glUniformMatrix4fv");

        // -1 means no input texture
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget, textureId);

            GlErrorChecker.checkGlError("glFramebufferRenderbuffer");
        }

        // Hook for subclasses to set extra uniforms or bind textures right before the draw.
        onDrawArraysPre();

        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);

        GLES20.glBindTexture(textureTarget, 0);

        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");
    }

    protected void onDrawArraysPre() {

    }

    /**
     * Holds the lock while draining, and Java monitors are reentrant, so a task that calls
     * runOnDraw on this filter appends to the same list and runs within this call.
     */
    protected final void runPendingTasks() {
        synchronized (runOnDrawTasks) {
            while (!runOnDrawTasks.isEmpty()) {
                runOnDrawTasks.removeFirst().run();
            }
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final int getProgram(){
        return programId;
    }

    /**
     * Deferred: the value reaches GL only in the next onDraw, and it is lost if the filter is not
     * yet initialized.
     */
    protected final void setFloat(final int location, final float floatValue) {
        runOnDraw(new FloatUniformSetter(this, location, floatValue));
    }

    /**
     * Tasks offered before init or after destroy are dropped because initialized is false then.
     */
    protected final void runOnDraw(final Runnable runnable) {
        if (initialized) {
            synchronized (runOnDrawTasks) {
                runOnDrawTasks.addLast(runnable);
            }
        }
    }
}
