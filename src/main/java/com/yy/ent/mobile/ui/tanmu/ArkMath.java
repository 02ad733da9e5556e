/*
 * Float minimum and maximum over any number of arguments, found by folding Math.min or Math.max
 * from the first value; with no arguments each returns 0. For example, min(3, -1, 2) starts at 3
 * and returns -1.
 */
package com.yy.ent.mobile.ui.tanmu;

public class ArkMath {
    public static float min(float ... params) {
        int len = params.length;
        float r;
        if (len == 0) {
            r = 0;
        } else {
            r = params[0];
            for (int i = 1; i < len; ++i) {
                r = Math.min(params[i] , r);
            }
        }
        return r;
    }

    public static float max(float ... params) {
        int len = params.length;
        float r;
        if (len == 0) {
            r = 0;
        } else {
            r = params[0];
            for (int i = 1; i < len; ++i) {
                r = Math.max(params[i] , r);
            }
        }
        return r;
    }
}
