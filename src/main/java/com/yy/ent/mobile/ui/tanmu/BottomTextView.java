/*
 * TextView that draws its text in one of two styles, chosen by the outlined attribute. Outlined
 * text gets a thick stroke pass in outlineColor under a plain fill pass in textColor; otherwise
 * the text is drawn in shadowColor with a soft drop shadow. Each pass forces its colour on both
 * the paint and TextView's current-colour field.
 */
package com.yy.ent.mobile.ui.tanmu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

import java.lang.reflect.Field;

public class BottomTextView extends TextView {

    public int textColor;
    public int outlineColor;
    public int shadowColor;
    public boolean outlined;

    // 文字画笔
    TextPaint textPaint = this.getPaint();

    public BottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The text size is fixed at 18 sp, rounded to whole pixels: scaledDensity 2.0 gives 18 × 2
        // + 0.5 = 36.5, stored as 36. This overrides any size already applied from XML by super.
        textPaint.setTextSize((int) (18f * metrics.scaledDensity + 0.5f));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomTextView);
        try {
            // Indexes follow the BottomTextView styleable order; the finally block recycles the
            // TypedArray even if reading throws.
            textColor = a.getColor(1, 0xFFFFFF);
            outlineColor = a.getColor(0, 0xFFFFFF);
            shadowColor = a.getColor(2, 0xFFFFFFFF);
            outlined = a.getBoolean(3, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When outlined, the text is drawn twice: the first super.onDraw paints the bold stroke,
        // then the fill settings are applied for the final call below.
        if (outlined) {
            // 先画stroke,再填色
            textPaint.setShadowLayer(0, 0, 0, 0);
            applyTextColor(outlineColor);
            textPaint.setStrokeWidth(2);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(true);
            super.onDraw(canvas);

            applyTextColor(textColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setFakeBoldText(false);
        } else {
            applyTextColor(shadowColor);
            textPaint.setShadowLayer(2f, 3f, 3f, 0x5A000000);
        }

        super.onDraw(canvas);
    }

    /**
     * 更改Text的颜色
     */
    private void applyTextColor(int color) {
        try {
            // TextView draws with this field rather than the paint's colour, so setting only the
            // paint would be overridden; failures are logged and the paint colour is still set.
            Field textColor = TextView.class.getDeclaredField("mCurTextColor");
            textColor.setAccessible(true);
            textColor.set(this, color);
            textColor.setAccessible(false);
        } catch (NoSuchFieldException e) {
            MLog.error(this, e);
        } catch (IllegalArgumentException e) {
            MLog.error(this, e);
        } catch (IllegalAccessException e) {
            MLog.error(this, e);
        }

        textPaint.setColor(color);
    }
}
