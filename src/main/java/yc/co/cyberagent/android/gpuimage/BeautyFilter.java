/*
 * Skin smoothing and whitening for a camera frame in an external OES texture, done in four GPU
 * passes through one framebuffer. At reduced size, the first pass writes squared source colors to
 * tempTextureA, the second averages those squares vertically into tempTextureB, and the third
 * averages the source vertically into tempTextureA with a skin-likelihood value in alpha. The last
 * pass runs at full size into outputTexture. It averages A and B horizontally, derives local
 * variance for an edge-preserving (guided-filter style) smoothing, applies a whitening curve and
 * blends by the skin mask. onInit must link the programs, and onInputSizeChanged then
 * onOutputSizeChanged must allocate the textures before onDraw.
 */
package yc.co.cyberagent.android.gpuimage;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import yc.co.cyberagent.android.gpuimage.gl.GlTexture;
import yc.co.cyberagent.android.gpuimage.gl.QuadVertexData;
import yc.co.cyberagent.android.gpuimage.gl.ShaderProgram;

/**
 * Extends ImageFilter for its task queue, size fields and init/destroy lifecycle, but draws
 * through its own four programs in onDraw below instead of the base single-program draw.
 */
public final class BeautyFilter extends ImageFilter {

    /**
     * Set to identity in onInit and not changed afterwards; it is sent as uMVPMatrix in every pass
     * and also as uTexMatrix in the three scaled passes, so those passes sample the quad's texture
     * coordinates untransformed.
     */
    private float[] mvpMatrix = new float[16];

    /**
     * Sent as uWhiteness in the smooth pass, where the curve log(x*(w-1)+1)/log(w) needs w
     * positive and not 1; at 1 both logs are 0. With 0.4, an input of 0.5 maps to
     * log(0.7)/log(0.4) ≈ 0.39, while 0 and 1 stay fixed.
     */
    private float whiteness = 0.4f;
    /**
     * Divided by scaledHeight or scaledWidth before upload, so 0.1 with a scaled size of 360 gives
     * a box of about 0.00028 in texture units, narrower than the 4-texel step of about 0.011; each
     * box loop then starts at -0.00014 and takes one sample.
     */
    private float blurRadius = 0.1f; // 均值滤波的box宽高（相对屏幕比例）
    /**
     * Uploaded as uEps = 1/smoothness, so 90 gives about 0.011; a pixel whose local variance
     * equals eps gets uA = 0.5 and keeps half of its own deviation from the local mean.
     */
    private float smoothness = 90f; // 均值滤波的epf参数，越小皮肤越平滑
    /**
     * Integer math: scaledWidth = inputWidth / scaleDivisor, so 720 with divisor 2 gives
     * 360. A divisor of 1 keeps the input size, and 0 throws ArithmeticException.
     */
    private int scaleDivisor = 2;   // 皮肤分割和均值滤波尺寸的缩小值。此参数在美颜处理中至关重要，一定要注意
    /**
     * Size of tempTextureA/B and of the viewport for the first three passes, and the denominator
     * for their box and step uniforms.
     */
    private int scaledWidth, scaledHeight;

    /**
     * Supplies the quad positions, their stride and the default texture coordinates that
     * drawWithProgram falls back to when no coordinate buffer is passed.
     */
    private QuadVertexData vertexData;

    /**
     * Final full-size pass: edge-preserving smoothing, whitening and mask blend into
     * outputTexture.
     */
    private ShaderProgram smoothProgram;
    /**
     * Vertical box average of the source plus skin-likelihood alpha, written to tempTextureA.
     */
    private ShaderProgram skinBlurProgram;
    /**
     * First pass: per-pixel squared color of the source into tempTextureA.
     */
    private ShaderProgram squareProgram;
    /**
     * Vertical box average of the squares in tempTextureA, written to tempTextureB.
     */
    private ShaderProgram varianceSumProgram;

    /**
     * Holds one framebuffer id shared by all four passes; each pass re-attaches its target texture
     * to COLOR_ATTACHMENT0. Null before the first onOutputSizeChanged and after
     * releaseFramebuffers.
     */
    private IntBuffer framebufferIds;

    /**
     * Scaled intermediates. tempTextureA is reused: the variance pass reads its squares before the
     * skin pass overwrites it with blurred color and mask, so those two passes cannot swap order.
     */
    private GlTexture tempTextureA, tempTextureB;
    /**
     * Full-size result handed to the next stage through getOutputTexture.
     */
    private GlTexture outputTexture;

    /**
     * Builds the GLSL sources and creates the programs, quad and texture wrappers; the programs
     * are linked in onInit and the textures get ids and storage in onOutputSizeChanged.
     */
    public BeautyFilter() {
        // Shared vertex stage: position through uMVPMatrix, texture coordinate through uTexMatrix
        // into vTexCoord; vEffectTexCoord carries the raw coordinate, and no fragment shader here
        // reads it.
        final String vertexShader = "" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uTexMatrix;\n\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n\n" +
                "varying vec2 vTexCoord;\n" +
                "varying vec2 vEffectTexCoord;\n\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "    vEffectTexCoord = (aTextureCoord).xy;\n" + // 仅用于蒙板采样，无需相机旋转、镜像等操作
                "}\n";

        // Averages the source over vertical samples from -uBoxHeight/2 up to but excluding
        // +uBoxHeight/2 in uYStep steps, then converts the mean to Cb/Cr on a 0..255 scale. Inside
        // Cb 77..127 and Cr 133..173 alpha is 1. Elsewhere each channel scores (100 - distance
        // from 102 or 153)/100, and alpha is the square of their average. For example, Cb 102 and
        // Cr 180 give (1 + 0.73)/2 = 0.865, squared ≈ 0.75.
        final String skinBlurFragmentShader =
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;         // (0.0, 0.0) to (1.0, 1.0)\n" +
                "uniform samplerExternalOES uSrcTexture;\n\n" +
                "// uniform float uBoxWidth;\n" +
                "uniform float uBoxHeight;\n" +
                "// uniform float uXStep;\n" +
                "uniform float uYStep;\n\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec3 sum_I = vec3(0.0, 0.0, 0.0);\n" +
                "//    lowp float halfW = uBoxWidth / 2.0;\n" +
                "    lowp float halfH = uBoxHeight / 2.0;\n" +
                "    int num = 0;\n" +
                "    for (lowp float j = -halfH; j < halfH; j += uYStep)\n" +
                "    {\n" +
                "        lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord + vec2(0, j)).rgb;\n" +
                "        sum_I += pixel;\n" +
                "        // sum_II += pixel * pixel;\n" +
                "        num ++;\n" +
                "    }\n\n" +
                "    gl_FragColor.rgb = sum_I / float(num);\n\n" +
                "    lowp float Cb = -0.148 * gl_FragColor.r * 255.0 - 0.291 * gl_FragColor.g * 255.0 + 0.439 * gl_FragColor.b * 255.0 + 128.0;\n" +
                "    lowp float Cr = 0.439 * gl_FragColor.r * 255.0 - 0.368 * gl_FragColor.g * 255.0 - 0.071 * gl_FragColor.b * 255.0 + 128.0;\n" +
                "    if (Cb > 77.0 && Cb < 127.0 && Cr > 133.0 && Cr < 173.0)\n" +
                "    {\n" +
                "        gl_FragColor.a = 1.0;\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        lowp float maxSkinVal = 100.0;\n" +
                "        lowp float skinValueCb = (maxSkinVal - abs(Cb - 102.0)) / maxSkinVal;\n" +
                "        lowp float skinValueCr = (maxSkinVal - abs(Cr - 153.0)) / maxSkinVal;\n" +
                "        gl_FragColor.a = (skinValueCb + skinValueCr) * 0.5;\n" +
                "        gl_FragColor.a = pow(gl_FragColor.a, 2.0);\n" +
                "    }\n" +
                "}\n";

        // Completes the box means horizontally: mean_I from tempTextureA and mean_II from
        // tempTextureB give var = mean_II - mean_I², then uA = var/(var+uEps) and uB = mean_I -
        // uA*mean_I flatten low-variance areas while keeping edges, and the averaged alpha becomes
        // the skin weight. Source green and inverted smoothed green are combined, then pushed
        // toward 0 or 1 by three rounds of x ≤ 0.5 ? 2x² : 1-2(1-x)², e.g. 0.3 → 0.18 → 0.065 →
        // 0.008. That weight picks between whitening curve (near 0) and source (near 1), and the
        // skin weight blends the result over the source.
        final String smoothFragmentShader = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;         // (0.0, 0.0) to (1.0, 1.0)\n\n" +
                "uniform samplerExternalOES uSrcTexture;\n" +
                "uniform sampler2D uEffectTexture;\n" +
                "uniform sampler2D uMeanIITexture;\n" +
                "uniform float uEps;\n" +
                "uniform float uBoxWidth;\n" +
                "uniform float uXStep;\n" +
                "uniform float uWhiteness;\n\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 textureColor = texture2D(uEffectTexture, vTexCoord);\n" +
                "    lowp vec4 II = textureColor * textureColor;\n" +
                "    lowp vec4 sum_I = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "    lowp vec4 sum_II = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "    lowp float halfW = uBoxWidth / 2.0;\n" +
                "    int num = 0;\n" +
                "    for (lowp float i = -halfW; i < halfW; i += uXStep)\n" +
                "    {\n" +
                "        sum_I += texture2D(uEffectTexture, vTexCoord + vec2(i, 0));\n" +
                "        sum_II += texture2D(uMeanIITexture, vTexCoord + vec2(i, 0));\n" +
                "        num ++;\n" +
                "    }\n\n" +
                "    lowp vec3 mean_I = sum_I.rgb / float(num);\n" +
                "    lowp vec3 mean_II = sum_II.rgb / float(num);\n" +
                "    lowp vec3 var_I = mean_II - mean_I * mean_I;\n" +
                "    lowp vec3 uA = var_I / (var_I + uEps);\n" +
                "    lowp vec3 uB = mean_I - uA * mean_I;\n" +
                "    lowp vec4 epf = vec4(uA.rgb * textureColor.rgb + uB.rgb, sum_I.a / float(num));\n\n" +
                "    lowp vec4 oral = texture2D(uSrcTexture, vTexCoord);\n" +
                "    lowp vec4 curve = log(oral * (uWhiteness - 1.0) + 1.0) / log(uWhiteness);\n\n" +
                "    lowp float G = oral.g;\n" +
                "    lowp float G1 = 1.0 - epf.g;\n" +
                "    G1 = (min(1.0, max(0.0, ((G)+2.0*(G1)-1.0))));\n" +
                "    lowp float G2 = mix(G, G1, 0.5);\n\n" +
                "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n" +
                "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n" +
                "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n\n" +
                "    lowp vec4 res = mix(curve, oral, G2);\n\n" +
                "    gl_FragColor = vec4(mix(oral.rgb, res.rgb, epf.a), 1.0);\n" +
                "}\n";


        // Writes each source texel's RGB squared with alpha 1, the I² input for the variance.
        final String squareFragmentShader = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform samplerExternalOES uSrcTexture;\n\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord).rgb;\n" +
                "    gl_FragColor = vec4(pixel * pixel, 1.0);\n" +
                "}\n";

        // Vertical box mean of the squared texture, using the same loop as the skin pass, with
        // alpha fixed at 1; the smooth pass reads only its RGB.
        final String varianceSumFragmentShader = "" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform sampler2D uSrcTexture;\n" +
                "uniform float uBoxHeight;\n" +
                "uniform float uYStep;\n\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec3 sum_II = vec3(0.0, 0.0, 0.0);\n" +
                "    lowp float halfH = uBoxHeight / 2.0;\n" +
                "    int num = 0;\n" +
                "    for (lowp float j = -halfH; j < halfH; j += uYStep)\n" +
                "    {\n" +
                "        sum_II += texture2D(uSrcTexture, vTexCoord + vec2(0, j)).rgb;\n" +
                "        num ++;\n" +
                "    }\n\n" +
                "    gl_FragColor = vec4(sum_II / float(num), 1.0);\n" +
                "}\n";

        squareProgram = new ShaderProgram(vertexShader, squareFragmentShader);
        varianceSumProgram = new ShaderProgram(vertexShader, varianceSumFragmentShader);
        skinBlurProgram = new ShaderProgram(vertexShader, skinBlurFragmentShader);
        smoothProgram = new ShaderProgram(vertexShader, smoothFragmentShader);
        vertexData = new QuadVertexData();
        // These wrappers are sized only in onOutputSizeChanged, which calls generateTexture and
        // glTexImage2D on each.
        tempTextureA = new GlTexture();
        tempTextureB = new GlTexture();
        outputTexture = new GlTexture();
    }

    /**
     * Same as the default constructor, then replaces the starting whiteness.
     */
    public BeautyFilter(float whiteness) {
        this();
        this.whiteness = whiteness;
    }

    /**
     * Taken by the next onDraw.
     */
    public void setWhiteness(float whiteness) {
        this.whiteness = whiteness;
    }

    /**
     * Links the four programs and needs a current GL context. It sets none of the base class
     * fields such as programId; all drawing here goes through the ShaderProgram objects.
     */
    @Override
    public final void onInit() {
        // With an identity mvpMatrix, positions from vertexData reach clip space unchanged.
        Matrix.setIdentityM(mvpMatrix, 0);

        squareProgram.linkProgram("" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uTexMatrix;\n\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n\n" +
                "varying vec2 vTexCoord;\n" +
                "varying vec2 vEffectTexCoord;\n\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "    vEffectTexCoord = (aTextureCoord).xy;\n" + // 仅用于蒙板采样，无需相机旋转、镜像等操作
                "}\n", "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform samplerExternalOES uSrcTexture;\n\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord).rgb;\n" +
                "    gl_FragColor = vec4(pixel * pixel, 1.0);\n" +
                "}\n");

        skinBlurProgram.linkProgram("" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uTexMatrix;\n\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n\n" +
                "varying vec2 vTexCoord;\n" +
                "varying vec2 vEffectTexCoord;\n\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "    vEffectTexCoord = (aTextureCoord).xy;\n" + // 仅用于蒙板采样，无需相机旋转、镜像等操作
                "}\n", "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;         // (0.0, 0.0) to (1.0, 1.0)\n" +
                "uniform samplerExternalOES uSrcTexture;\n\n" +
                "// uniform float uBoxWidth;\n" +
                "uniform float uBoxHeight;\n" +
                "// uniform float uXStep;\n" +
                "uniform float uYStep;\n\n" +
                "void main()\n" +
                "{\n" +
                "//    lowp vec3 sum = vec3(0.0, 0.0, 0.0);\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[0]).rgb * 0.05;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[1]).rgb * 0.09;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[2]).rgb * 0.12;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[3]).rgb * 0.15;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[4]).rgb * 0.18;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[5]).rgb * 0.15;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[6]).rgb * 0.12;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[7]).rgb * 0.09;\n" +
                "//    sum += texture2D(uSrcTexture, vTexCoord + vBlurTextureCoord[8]).rgb * 0.05;\n" +
                "//    gl_FragColor = vec4(sum, 1.0);\n\n" +
                "    lowp vec3 sum_I = vec3(0.0, 0.0, 0.0);\n" +
                "//    lowp float halfW = uBoxWidth / 2.0;\n" +
                "    lowp float halfH = uBoxHeight / 2.0;\n" +
                "    int num = 0;\n" +
                "    for (lowp float j = -halfH; j < halfH; j += uYStep)\n" +
                "    {\n" +
                "        lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord + vec2(0, j)).rgb;\n" +
                "        sum_I += pixel;\n" +
                "        // sum_II += pixel * pixel;\n" +
                "        num ++;\n" +
                "    }\n\n" +
                "    gl_FragColor.rgb = sum_I / float(num);\n\n" +
                "    lowp float Cb = -0.148 * gl_FragColor.r * 255.0 - 0.291 * gl_FragColor.g * 255.0 + 0.439 * gl_FragColor.b * 255.0 + 128.0;\n" +
                "    lowp float Cr = 0.439 * gl_FragColor.r * 255.0 - 0.368 * gl_FragColor.g * 255.0 - 0.071 * gl_FragColor.b * 255.0 + 128.0;\n" +
                "    if (Cb > 77.0 && Cb < 127.0 && Cr > 133.0 && Cr < 173.0)\n" +
                "    {\n" +
                "        gl_FragColor.a = 1.0;\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        lowp float maxSkinVal = 100.0;\n" +
                "        lowp float skinValueCb = (maxSkinVal - abs(Cb - 102.0)) / maxSkinVal;\n" +
                "        lowp float skinValueCr = (maxSkinVal - abs(Cr - 153.0)) / maxSkinVal;\n" +
                "        gl_FragColor.a = (skinValueCb + skinValueCr) * 0.5;\n" +
                "        gl_FragColor.a = pow(gl_FragColor.a, 2.0);\n" +
                "    }\n" +
                "}\n");

        // This vertex shader declares only vTexCoord, the single varying the smooth fragment
        // shader reads.
        smoothProgram.linkProgram("" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uTexMatrix;\n\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n\n" +
                "varying vec2 vTexCoord;\n\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "}\n", "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;         // (0.0, 0.0) to (1.0, 1.0)\n\n" +
                "uniform samplerExternalOES uSrcTexture;\n" +
                "uniform sampler2D uEffectTexture;\n" +
                "uniform sampler2D uMeanIITexture;\n" +
                "uniform float uEps;\n" +
                "uniform float uBoxWidth;\n" +
                "uniform float uXStep;\n" +
                "uniform float uWhiteness;\n\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 textureColor = texture2D(uEffectTexture, vTexCoord);\n" +
                "    lowp vec4 II = textureColor * textureColor;\n" +
                "    lowp vec4 sum_I = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "    lowp vec4 sum_II = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "    lowp float halfW = uBoxWidth / 2.0;\n" +
                "    int num = 0;\n" +
                "    for (lowp float i = -halfW; i < halfW; i += uXStep)\n" +
                "    {\n" +
                "        sum_I += texture2D(uEffectTexture, vTexCoord + vec2(i, 0));\n" +
                "        sum_II += texture2D(uMeanIITexture, vTexCoord + vec2(i, 0));\n" +
                "        num ++;\n" +
                "    }\n\n" +
                "    lowp vec3 mean_I = sum_I.rgb / float(num);\n" +
                "    lowp vec3 mean_II = sum_II.rgb / float(num);\n" +
                "    lowp vec3 var_I = mean_II - mean_I * mean_I;\n" +
                "    lowp vec3 uA = var_I / (var_I + uEps);\n" +
                "    lowp vec3 uB = mean_I - uA * mean_I;\n" +
                "    lowp vec4 epf = vec4(uA.rgb * textureColor.rgb + uB.rgb, sum_I.a / float(num));\n\n" +
                "    lowp vec4 oral = texture2D(uSrcTexture, vTexCoord);\n" +
                "    lowp vec4 curve = log(oral * (uWhiteness - 1.0) + 1.0) / log(uWhiteness);\n\n" +
                "    lowp float G = oral.g;\n" +
                "    lowp float G1 = 1.0 - epf.g;\n" +
                "    G1 = (min(1.0, max(0.0, ((G)+2.0*(G1)-1.0))));\n" +
                "    lowp float G2 = mix(G, G1, 0.5);\n\n" +
                "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n" +
                "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n" +
                "    G2 = ((G2) <= 0.5 ? (G2)*(G2) / 0.5 : 1.0 - (1.0 - (G2))*(1.0 - (G2)) / 0.5);\n\n" +
                "    lowp vec4 res = mix(curve, oral, G2);\n\n" +
                "    gl_FragColor = vec4(mix(oral.rgb, res.rgb, epf.a), 1.0);\n" +
                "}\n");

        varianceSumProgram.linkProgram("" +
                "uniform mat4 uMVPMatrix;\n" +
                "uniform mat4 uTexMatrix;\n\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n\n" +
                "varying vec2 vTexCoord;\n" +
                "varying vec2 vEffectTexCoord;\n\n" +
                "void main() {\n" +
                "    gl_Position = uMVPMatrix * aPosition;\n" +
                "    vTexCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                "    vEffectTexCoord = (aTextureCoord).xy;\n" +
                "}\n", "" +
                "precision mediump float;\n" +
                "varying vec2 vTexCoord;\n" +
                "uniform sampler2D uSrcTexture;\n" +
                "uniform float uBoxHeight;\n" +
                "uniform float uYStep;\n\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec3 sum_II = vec3(0.0, 0.0, 0.0);\n" +
                "    lowp float halfH = uBoxHeight / 2.0;\n" +
                "    int num = 0;\n" +
                "    for (lowp float j = -halfH; j < halfH; j += uYStep)\n" +
                "    {\n" +
                "        sum_II += texture2D(uSrcTexture, vTexCoord + vec2(0, j)).rgb;\n" +
                "        num ++;\n" +
                "    }\n\n" +
                "    gl_FragColor = vec4(sum_II / float(num), 1.0);\n" +
                "    // lowp vec3 pixel = texture2D(uSrcTexture, vTexCoord).rgb;\n" +
                "    // gl_FragColor = vec4(pixel, 1.0);\n" +
                "}\n");
    }

    /**
     * Draws one full quad with a program the caller has already made current, and whose target
     * framebuffer and textures are already bound. Locations are looked up by name on every call.
     * uMVPMatrix gets mvpMatrix and uTexMatrix gets the given matrix. A null texCoordBuffer falls
     * back to vertexData's own coordinates, which the three scaled passes use; the final pass
     * passes the caller's buffer.
     */
    private void drawWithProgram(ShaderProgram program, float[] texMatrix, FloatBuffer texCoordBuffer) {
        int positionLocation = program.getLocation("aPosition");
        int mvpMatrixLocation = program.getLocation("uMVPMatrix");
        int texMatrixLocation = program.getLocation("uTexMatrix");
        int inputTextureCoordinateLocation = program.getLocation("aTextureCoord");
        int inputTextureLocation = program.getLocation("uSrcTexture");


        // Unit 0 is where onDraw binds the external source for three passes and tempTextureA for
        // the variance pass.
        GLES20.glUniform1i(inputTextureLocation, 0);

        // Draw with matrix and vertex
        //用来开启mvp，得到所需要的物体位置、角度、大小
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
        //用来实现所输入的图像进行相机变化，比如进行需要的角度旋转
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);
        // Enable vertex of OpenGL ES
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, vertexData.getCoordsPerVertex(),
                GLES20.GL_FLOAT, false, vertexData.getVertexStride(), vertexData.getVertexArray());
        GLES20.glEnableVertexAttribArray(inputTextureCoordinateLocation);
        // Enable vertexTextureCoords of OpenGL ES
        if (texCoordBuffer != null) {
            // Read as two floats per vertex with vertexData's texture stride, so a supplied buffer
            // must use that same layout.
            GLES20.glVertexAttribPointer(inputTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false, vertexData.getTexCoordStride(), texCoordBuffer);
        } else {
            GLES20.glVertexAttribPointer(inputTextureCoordinateLocation, 2,
                    GLES20.GL_FLOAT, false, vertexData.getTexCoordStride(), vertexData.getTexCoordArray());
        }

        // Four vertices as a triangle strip cover the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Needs the GL thread with a current context. It is package-private, and FramebufferReleaser
     * calls it.
     */
    void releaseFramebuffers() {
        tempTextureA.deleteTexture();
        tempTextureB.deleteTexture();
        outputTexture.deleteTexture();

        // Nulling framebufferIds makes later calls skip this delete and lets onOutputSizeChanged
        // tell whether old objects exist; array() is valid because IntBuffer.allocate gives an
        // array-backed heap buffer, here of length 1.
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(framebufferIds.array().length, framebufferIds.array(), 0);
            framebufferIds = null;
        }
    }

    /**
     * Records the output size, frees any earlier framebuffer and textures, then creates one
     * framebuffer and three textures with uninitialized RGBA8 storage. The scaled size comes from
     * inputWidth and inputHeight, so onInputSizeChanged must run first; otherwise both are 0.
     */
    @Override
    public final void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        if (framebufferIds != null) {
            releaseFramebuffers();
        }

        // Integer division shrinks the size used by the scaled passes.
        scaledWidth = inputWidth / scaleDivisor;
        scaledHeight = inputHeight / scaleDivisor;
        // A new framebuffer each time the size changes; any previous one was deleted just above.
        framebufferIds = IntBuffer.allocate(1);
        GLES20.glGenFramebuffers(1, framebufferIds);
        tempTextureA.generateTexture();
        tempTextureB.generateTexture();
        outputTexture.generateTexture();


        // Bind texture (FBO output)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureA.getTextureId());
        // Null data only reserves storage; the passes fill it on each draw.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_RGBA, scaledWidth, scaledHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureB.getTextureId());
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_RGBA, scaledWidth, scaledHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        // Bind texture (FBO output)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture.getTextureId());
        // Allocated as outputHeight wide by outputWidth high, the same order the smooth pass uses
        // for its viewport; a 1280x720 output gives a texture 720 wide and 1280 high.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0,
                GLES20.GL_RGBA, outputHeight, outputWidth, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        // Checks whichever framebuffer is bound at this point and throws RuntimeException carrying
        // the status code if it is not complete.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            throw new RuntimeException("Framebuffer not complete, status=" + status);
        }

        // Unbind texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Unbind FrameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    }

    /**
     * onOutputSizeChanged deletes and regenerates this texture, so an id cached before a size
     * change can go stale.
     */
    @Override
    public final int getOutputTexture() {
        return outputTexture.getTextureId();
    }

    /**
     * Runs queued tasks, then four passes in fixed order: square into tempTextureA, vertical mean
     * of squares into tempTextureB, vertical mean plus skin mask into tempTextureA, and full-size
     * smoothing into outputTexture. textureId must name an external OES texture. texMatrix and
     * textureCoordsBuffer only affect the final pass.
     */
    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCoordsBuffer, int textureTarget, float[] texMatrix) {
        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");
        // Queued tasks run before the initialization check, so they are drained even when the draw
        // itself is skipped.
        runPendingTasks();

        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");
        if (!isInitialized()) {
            return;
        }
        //FrameBuffer Object(FBO)只是一个存储各种2D附着资源的管理器，而本身并不是一个能够直接读、写的内存区域。
        // 即我们不能把FBO当成一个内存区域一样，为它操作分配一块内存，FBO只是一个管理器。
        // FBO管理属于它的2D附着资源，我们可以将一个或多个2D图像附着到某个附着点上,FBO附着点包含了:
        //纹理附着点(GL_TEXTURE_2D)和渲染缓冲附着点(GL_RENDERBUFFER)
        //—颜色缓冲区(Color Buffers) GL_COLOR_ATTACHMENT{012?}
        //—深度缓冲区(Depth Buffer) GL_DEPTH_ATTACHMENT
        //—模板缓冲区(Stencil Buffer) GL_STENCIL_ATTACHMENT
        GLES20.glViewport(0, 0, scaledWidth, scaledHeight);

        // Mean Square
        float[] texMatrix0 = mvpMatrix;
        // The same framebuffer is bound for every pass; only its color attachment changes.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureA.getTextureId());
        //附着纹理到FBO
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tempTextureA.getTextureId(), 0);
        squareProgram.use();
        //将纹理与纹理单元连接起来
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //将动态生成的纹理进行了绑定，这样各个纹理单元才能进行运算和绘制
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Identity texture matrix and default coordinates, so the scaled passes use the quad's
        // texture coordinates as they are.
        drawWithProgram(squareProgram, texMatrix0, null);

        // Variance Sum
        texMatrix0 = mvpMatrix;
        // tempTextureA, just written, is now only sampled while tempTextureB is the attachment, so
        // no pass reads and writes the same texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureB.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tempTextureB.getTextureId(), 0);
        varianceSumProgram.use();
        int boxHeightLocation = varianceSumProgram.getLocation("uBoxHeight");
        int yStepLocation = varianceSumProgram.getLocation("uYStep");
        // Box and step are in normalized texture units. With scaledHeight 360 the step is 4/360
        // ≈ 0.011, four texels.
        GLES20.glUniform1f(boxHeightLocation, blurRadius / scaledHeight);
        GLES20.glUniform1f(yStepLocation, 4.0f / scaledHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Bound as GL_TEXTURE_2D because this shader's uSrcTexture is a sampler2D, unlike the
        // other three passes, which sample the external source.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureA.getTextureId());
        drawWithProgram(varianceSumProgram, texMatrix0, null);

        // Skin Blur
        // 模糊和皮肤分割处理
        texMatrix0 = mvpMatrix;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureA.getTextureId());
        // Overwrites tempTextureA; the previous pass has already consumed its squares.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tempTextureA.getTextureId(), 0);
        skinBlurProgram.use();
        int standDeviationBoxHeightLocation = skinBlurProgram.getLocation("uBoxHeight");
        int standDeviationYStepLocation = skinBlurProgram.getLocation("uYStep");
        // Same box and step as the variance pass, so mean_I and mean_II cover the same rows.
        GLES20.glUniform1f(standDeviationBoxHeightLocation, blurRadius / scaledHeight);
        GLES20.glUniform1f(standDeviationYStepLocation, 4.0f / scaledHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        drawWithProgram(skinBlurProgram, texMatrix0, null);

        // Smooth
        GLES20.glViewport(0, 0, outputHeight, outputWidth);

        // Switches to full size: outputTexture becomes the attachment, matching the viewport just
        // set.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds.get(0));
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture.getTextureId());
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture.getTextureId(), 0);

        smoothProgram.use();
        int fWhitenessLoc = smoothProgram.getLocation("uWhiteness");
        int fBoxWidthLoc = smoothProgram.getLocation("uBoxWidth");
        int fStepLoc = smoothProgram.getLocation("uXStep");
        int fSmoothnessLoc = smoothProgram.getLocation("uEps");
        int fMeanIILoc = smoothProgram.getLocation("uMeanIITexture");
        int fSkinTexLoc = smoothProgram.getLocation("uEffectTexture");

        // The horizontal box uses scaledWidth; a 720-wide input with divisor 2 gives a step of
        // 4/360 ≈ 0.011.
        GLES20.glUniform1f(fBoxWidthLoc, blurRadius / scaledWidth);
        GLES20.glUniform1f(fStepLoc, 4.0f / scaledWidth);
        GLES20.glUniform1f(fSmoothnessLoc, 1f / smoothness);
        // Unit 3 carries tempTextureA (blurred color and mask), unit 2 carries tempTextureB (mean
        // of squares), and unit 0 carries the external source set by drawWithProgram; the bindings
        // below must use these same unit numbers.
        GLES20.glUniform1i(fSkinTexLoc, 3);
        GLES20.glUniform1i(fMeanIILoc, 2);
        //设置纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureA.getTextureId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tempTextureB.getTextureId());
        GLES20.glUniform1f(fWhitenessLoc, whiteness);

        // Only this pass uses the caller's texMatrix and coordinates, and the same vTexCoord
        // samples the source and both intermediates.
        drawWithProgram(smoothProgram, texMatrix, textureCoordsBuffer);

        GlErrorChecker.checkGlError("glFramebufferRenderbuffer");

    }

    /**
     * Called by destroy after it clears initialized; freeing the textures and framebuffer needs
     * the GL context.
     */
    @Override
    public final void onDestroy() {
        releaseFramebuffers();
    }

}
