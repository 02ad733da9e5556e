/*
 * Replaces the covered characters with a single label drawn over a background image. The
 * constructor shortens the label once. getSize reports the label width plus padding to the layout,
 * and draw uses that same width to stretch the background under the label before drawing the text.
 */
package com.yy.ent.cherry.ext.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * 票的显示：以票背景图衬底，画出票的文字（超过 maxLength 个字符时截断加“...”）
 */
public class AirTicketSpan extends ReplacementSpan {

    private static final String ELLIPSIS = "...";

    private final Drawable mDrawable;
    private final String mText;

    public AirTicketSpan(Drawable drawable, String text, int maxLength) {
        mDrawable = drawable;
        // Shortens only when maxLength leaves room after the three dots: maxLength 5 turns
        // "频道123456" into "频道...", and a maxLength of 3 or less keeps the text whole.
        if (text.length() > maxLength && maxLength > ELLIPSIS.length()) {
            text = text.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
        }
        mText = text;
    }

    public String getText() {
        return mText;
    }

    private int getPadding(Paint paint) {
        return (int) (paint.getTextSize() / 2);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // Width is the label width rounded up plus half the text size on each side, so at text
        // size 36 the padding adds 36 px in total.
        return (int) Math.ceil(paint.measureText(mText)) + 2 * getPadding(paint);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        int width = getSize(paint, text, start, end, null);
        if (mDrawable != null) {
            int height = mDrawable.getBounds().height();
            // An image with a positive height shorter than the line is bottom-aligned; otherwise
            // it is stretched to fill from top to bottom.
            int drawTop = height > 0 && height < bottom - top ? bottom - height : top;
            mDrawable.setBounds((int) x, drawTop, (int) x + width, bottom);
            mDrawable.draw(canvas);
        }
        // Text starts one padding in from x and sits on the line's baseline y.
        canvas.drawText(mText, x + getPadding(paint), y, paint);
    }
}
