/*
 * Holds a produced Drawable together with the DrawableRequest it answers.
 */
package com.yy.ent.cherry.ext.image;

import android.graphics.drawable.Drawable;

public class DrawableResponse {
    public Drawable drawable;

    public DrawableRequest request;

}
