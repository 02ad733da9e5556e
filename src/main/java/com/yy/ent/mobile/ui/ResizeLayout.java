/*
 * Relays each size change of this RelativeLayout to one optional listener. Only the new and old
 * heights are passed on, and the widths are dropped.
 */
package com.yy.ent.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {

    private ResizeListener listener;

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setListener(ResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (this.listener != null) {
            // The superclass has already handled the change by now, and with no listener set the
            // change goes unreported.
            this.listener.onResize(h, oldh);
        }
    }

    public static interface ResizeListener {
        public abstract void onResize(int h, int oldh);
    }
}
