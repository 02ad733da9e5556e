/*
 * Shifts every colour channel by one uniform value: the constructor stores it, onInit finds the
 * uniform once the program exists, and onInitialized pushes the stored value to it.
 */
package yc.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * Brightness filter: adds the brightness (-1..1, 0 leaves the image) to each colour.
 */
public class BrightnessFilter extends ImageFilter {
    private int brightnessUniform;
    private float brightness;

    public BrightnessFilter(float brightness) {
        // The vertex shader passes positions through and maps texture coordinates by uTexMatrix;
        // the fragment shader adds brightness to rgb, so 0.5 with brightness 0.2 becomes 0.7, and
        // alpha is unchanged.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 uTexMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
                "}", "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform lowp float brightness;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);\n" +
                "}");
        this.brightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessUniform = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Resending here lets a value given at construction, before the uniform location was
        // known, reach the shader.
        setBrightness(brightness);
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        setFloat(brightnessUniform, brightness);
    }
}
