/*
 * ImageView that tells RecycleDrawable images when they start and stop being shown, by comparing
 * the drawable being set with the one it replaces.
 */
package com.yy.ent.cherry.ext.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView，换图时告知 RecycleDrawable 是否仍在显示
 */
public class RecycleImageView extends ImageView {

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Captured before super replaces it.
        final Drawable previous = getDrawable();
        super.setImageDrawable(drawable);
        if (drawable instanceof RecycleDrawable) {
            ((RecycleDrawable) drawable).setIsDisplayed(true);
        }
        // Skipped when the same drawable is set again, so that drawable stays marked as displayed.
        if (previous != drawable && previous instanceof RecycleDrawable) {
            ((RecycleDrawable) previous).setIsDisplayed(false);
        }
    }
}
