/*
 * Ease-out curve computing (f-1)^5 + 1: it rises fast and then slows toward 1. For example, f=0
 * gives 0 and f=0.5 gives 0.96875.
 */
package com.yy.ent.mobile.ui;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator
        implements Interpolator {

    @Override
    public final float getInterpolation(float f) {
        float f1 = f - 1.0F;
        return (f1 * (f1 * (f1 * (f1 * f1)))) + 1.0F;
    }

}
