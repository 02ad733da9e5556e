/*
 * Base for filters that find their own markers in a Spannable and attach spans there. Subclasses
 * implement both parseSpannable forms, use setSpannable to lay several spans over one range, and
 * read the shared click listener when a span is tapped.
 */
package com.yy.ent.cherry.ext.richtext;

import android.content.Context;
import android.text.Spannable;
import android.view.View;

import java.util.List;

/**
 * 富文本过滤器：在 Spannable 中找出自己的标记并设置对应的 span
 */
public abstract class BaseRichTextFilter {

    /**
     * span 被点击时回调，data 为该 span 携带的信息（如 MediaInfo、票的 span）
     */
    public interface OnSpanClickListener {
        void onClick(View widget, Object data);
    }

    /**
     * Null until set; the click spans shown here check for null and then drop the tap.
     */
    protected OnSpanClickListener mOnSpanClickListener;

    public void setOnSpanClickListener(OnSpanClickListener listener) {
        mOnSpanClickListener = listener;
    }

    public abstract void parseSpannable(Context context, Spannable spannable, int maxLength);

    public abstract void parseSpannable(Context context, Spannable spannable, int maxLength,
                                        Object tag);

    /**
     * 把每个 span 设到 start..end
     */
    protected void setSpannable(List<Object> spans, Spannable spannable, int start, int end,
                                int flags) {
        // Every span gets the same range and flags, in list order.
        for (Object span : spans) {
            spannable.setSpan(span, start, end, flags);
        }
    }
}
