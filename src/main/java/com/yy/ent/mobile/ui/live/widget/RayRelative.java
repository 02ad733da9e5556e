/*
 * A RelativeLayout that paints a solid bar in live_bar_color from its left edge, rayWidth pixels
 * wide and full height, before its children are drawn.
 */
package com.yy.ent.mobile.ui.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.yy.ent.show.ui.R;

public class RayRelative extends RelativeLayout {

    private Paint paint;
    private Rect rect;
    private int rayWidth;

    public RayRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpDrawing();
    }

    public RayRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpDrawing();
    }

    private void setUpDrawing() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new Rect();
        setWillNotDraw(false); // 告诉ViewGroup，该ViewGroup会通过onDraw()来绘制东西，不然系统会进行优化，将不会调用onDraw()
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The color is read from resources on every draw. The bar covers x from 0 to rayWidth, so
        // a width of 0 paints nothing.
        paint.setColor(getResources().getColor(R.color.live_bar_color));
        canvas.drawRect(0, 0, rayWidth, getHeight(), paint);
    }
}
