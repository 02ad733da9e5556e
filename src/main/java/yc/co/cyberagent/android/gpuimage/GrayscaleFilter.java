/*
 * Replaces each pixel's colour by its luminance, a weighted sum of red, green and blue, and keeps
 * alpha.
 */
package yc.co.cyberagent.android.gpuimage;

/**
 * Grayscale filter: each pixel becomes its luminance.
 */
public class GrayscaleFilter extends ImageFilter {
    public GrayscaleFilter() {
        // The fragment shader declares a default float precision, which GLSL ES fragment shaders
        // lack; the weights sum to 1.0, so white stays 1.0, and pure red (1,0,0) gives 0.2125.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "uniform mat4 uTexMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
                "}", "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    float luminance = dot(textureColor.rgb, W);\n" +
                "    gl_FragColor = vec4(vec3(luminance), textureColor.a);\n" +
                "}");
    }
}
