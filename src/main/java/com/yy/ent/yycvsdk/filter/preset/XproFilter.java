/*
 * Concrete three-texture preset: the base loads the three textures and the extra attribute, and
 * createProgram links the three-input vertex shader with the Xpro fragment shader.
 */
package com.yy.ent.yycvsdk.filter.preset;

import android.content.Context;

import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.gl.GlUtils;

public final class XproFilter extends XproBaseFilter {

    public XproFilter(final Context context) {
        super(context);
    }

    @Override
    protected final int createProgram(final Context context) {
        return GlUtils.loadProgram(context, R.raw.vertex_shader_three_input, R.raw.fragment_shader_ext_xpro);
    }
}
