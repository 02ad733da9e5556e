/*
 * Keeps the fixed corner positions and texture coordinates of a quad covering all of clip space in
 * direct, native-order float buffers. It also returns the component count and strides needed to
 * describe those buffers as vertex attributes.
 */
package yc.co.cyberagent.android.gpuimage.gl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A full-viewport quad as a triangle strip, with its texture coordinates; 2 floats a vertex.
 */
public class QuadVertexData {
    private static final int COORDS_PER_VERTEX = 2;
    private static final int SIZEOF_FLOAT = 4;
    /**
     * The corners run bottom-left, bottom-right, top-left, top-right, which a triangle strip draws
     * as two triangles spanning -1..1 on both axes.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertexArray = buffer(VERTICES);
    private final FloatBuffer texCoordArray = buffer(TEX_COORDS);

    private static FloatBuffer buffer(float[] values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * SIZEOF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinds to 0 after filling; otherwise a reader would start past the last float.
        b.put(values).position(0);
        return b;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return 2 * SIZEOF_FLOAT;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }
}
