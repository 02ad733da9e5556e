/*
 * Preset two-input filter: the constructor passes one drawable resource to the base class, and
 * createProgram links the two-input vertex shader with the Mayfair fragment shader.
 */
package com.yy.ent.yycvsdk.filter.preset;

import android.content.Context;

import com.yy.ent.yycvsdk.R;
import com.yy.ent.yycvsdk.filter.TwoInputFilter;
import com.yy.ent.yycvsdk.gl.GlUtils;

public final class MayfairFilter extends TwoInputFilter {

    public MayfairFilter(final Context context) {
        super(context, R.drawable.mayfairfilter);
    }

    @Override
    protected final int createProgram(final Context context) {
        return GlUtils.loadProgram(context, R.raw.vertex_shader_two_input, R.raw.fragment_shader_ext_mayfair);
    }
}
