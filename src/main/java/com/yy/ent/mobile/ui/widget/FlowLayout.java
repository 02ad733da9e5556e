/*
 * Linear layout whose measure pass measures every child but whose layout pass places nothing. The
 * measured width and height come from padding alone, unless the parent's spec mode equals
 * 1073741824, in which case the spec size is used directly.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FlowLayout extends LinearLayout {

    public FlowLayout(final Context context, final AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FlowLayout(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int top, final int r, final int bl) {
        // do nothing;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super.onMeasure runs first, but its result is replaced by setMeasuredDimension at the
        // end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = 0;
        int height = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The loop never advances currentRight, so in any other width mode the width is just the
        // horizontal padding, e.g. 8 + 8 = 16.
        int currentRight = 0;
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            // Children are measured against this layout's own specs and must carry
            // MarginLayoutParams, or the cast below throws ClassCastException.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        }

        if (widthMode != 1073741824) {
            width = currentRight + this.getPaddingLeft() + this.getPaddingRight();
        } else {
            width = widthSize;
        }

        // Height also starts at 0, so outside that mode it is only the vertical padding.
        if (heightMode != 1073741824) {
            height += this.getPaddingTop() + this.getPaddingBottom();
        } else {
            height = heightSize;
        }

        this.setMeasuredDimension(width, height);
    }
}
