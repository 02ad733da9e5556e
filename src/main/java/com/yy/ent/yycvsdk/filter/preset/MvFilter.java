/*
 * Dual-texture preset: it passes two drawable resources to the base, which binds them on units 1
 * and 2, and it links the Mv fragment shader.
 */
package com.yy.ent.yycvsdk.filter.preset;

import android.content.Context;

import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.gl.GlUtils;

public final class MvFilter extends DualTextureFilter {

    public MvFilter(final Context context) {
        super(context, R.drawable.mvbgr, R.drawable.mvbga);
    }

    @Override
    protected final int createProgram(final Context context) {
        return GlUtils.loadProgram(context, R.raw.vertex_shader_two_input, R.raw.fragment_shader_ext_mv);
    }
}
