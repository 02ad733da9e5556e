/*
 * Converts dip and sp values to whole pixels using the display density and the font-scaled
 * density.
 */
package com.yy.ent.cherry.ext.util;

import android.content.Context;

/**
 * dip/sp 与像素之间的换算
 */
public class DimenConverter {

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 3 dip at density 1.5 gives 4.5 + 0.5
        // = 5 px rather than 4.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
