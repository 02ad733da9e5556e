/*
 * Single-input preset that only changes its shader pair: createProgram links the plain vertex
 * shader with the willow fragment shader, and every other step runs in the superclass.
 */
package com.yy.ent.yycvsdk.filter.preset;

import android.content.Context;

import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.filter.SingleInputFilter;
import com.yy.ent.yycvsdk.gl.GlUtils;

import java.nio.FloatBuffer;

public final class WillowFilter extends SingleInputFilter {

    public WillowFilter(final Context context) {
        super(context);
    }

    @Override
    protected final int createProgram(final Context context) {
        return GlUtils.loadProgram(context, R.raw.vertex_shader, R.raw.fragment_shader_ext_willow);
    }

    /**
     * This and each override below only forwards to the superclass; declaring them final stops
     * subclasses from altering the init, draw, attribute or unbind steps.
     */
    @Override
    protected final void onInit() {
        super.onInit();
    }

    @Override
    protected final void onDraw(final int textureId) {
        super.onDraw(textureId);
    }

    @Override
    protected final void setVertexAttributes(final float[] vertexBuffer, final FloatBuffer vertexData, final int vertexCount, final int vertexStride,
                                       final float[] textureBuffer, final FloatBuffer texCoordData, final int texCoordStride) {
        super.setVertexAttributes(vertexBuffer, vertexData, vertexCount, vertexStride, textureBuffer, texCoordData, texCoordStride);
    }

    @Override
    protected final void disableVertexAttributes() {
        super.disableVertexAttributes();
    }

    @Override
    protected final void unbindTextures() {
        super.unbindTextures();
    }
}
