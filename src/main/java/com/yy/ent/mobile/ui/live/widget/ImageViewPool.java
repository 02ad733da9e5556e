/*
 * Hands out RecycleImageViews for reuse: a listed view without a parent is returned, and otherwise
 * a new one is created and added to the list.
 */
package com.yy.ent.mobile.ui.live.widget;

import android.content.Context;

import com.yy.ent.cherry.ext.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;

public final class ImageViewPool {
    private Context context;
    private List<RecycleImageView> imageViews;

    private ImageViewPool(Context context) {
        this.context = context;
        imageViews = new ArrayList<RecycleImageView>(10);
    }

    public static ImageViewPool create(Context context) {
        return new ImageViewPool(context);
    }

    /**
     * Linear scan over a list that only grows, up to the most views attached at once. A returned
     * view must get a parent before the next call, or it is handed out again.
     */
    public final RecycleImageView obtainView() {
        for (RecycleImageView iv : imageViews) {
            if (iv.getParent() == null) {
                return iv;
            }
        }

        RecycleImageView imageView = new RecycleImageView(context);
        imageViews.add(imageView);
        return imageView;
    }
}
