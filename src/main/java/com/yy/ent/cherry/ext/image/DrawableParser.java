/*
 * Turns raw image bytes into a Drawable through one parse call.
 */
package com.yy.ent.cherry.ext.image;

import android.graphics.drawable.Drawable;

public interface DrawableParser {

    public Drawable parse(byte[] data);

}
