/*
 * Adds the overlay colour scaled by its alpha to the frame, capped at 1.0, keeping the frame's
 * alpha: base 0.6 plus overlay 0.8 at alpha 0.5 gives 1.0, and overlay 0.9 at alpha 1 gives 1.5,
 * capped to 1.0.
 */
package yc.co.cyberagent.android.gpuimage;

/**
 * Add blend: the second image is added onto the frame, weighted by its alpha.
 */
public class AddBlendFilter extends TwoInputFilter {
    public AddBlendFilter() {
        super("varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate);\n" +
                "    gl_FragColor = vec4(min(base.rgb + overlay.rgb * overlay.a, vec3(1.0)), base.a);\n" +
                "}");
    }
}
