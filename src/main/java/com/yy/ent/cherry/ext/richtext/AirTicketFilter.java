/*
 * Scans text for channel ticket markers and covers each one with two spans over the same range.
 * One span draws "频道" plus the channel number on a shared background image. The other reports a
 * tap, carrying both numbers, to the listener inherited from the base filter. The background is
 * built on the first match and then reused by every later ticket and every later call.
 */
package com.yy.ent.cherry.ext.richtext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.show.ui.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 频道飞机票：yy://pd-[sid=频道号&subid=子频道号] 显示成带背景的“频道+频道号”，可点击
 */
public class AirTicketFilter extends BaseRichTextFilter {

    private static final String PREFIX = "频道";
    private static final Pattern CHANNEL_TICKET_PATTERN =
            Pattern.compile("yy://pd-\\[sid=([0-9]+)&subid=([0-9]+)]");

    /** 票背景图，第一次遇到票时取 */
    protected Drawable ticketDrawable;
    /**
     * Pixel height given to the background's bounds; it does not set the ticket's text size.
     */
    protected int mFontSize;

    /**
     * 票被点击：交给 mOnSpanClickListener，data 为本 span
     */
    public class TicketClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            if (mOnSpanClickListener != null) {
                // Passes itself as data, so the listener can cast to ChannelTicketClickSpan to
                // read sid and subSid.
                mOnSpanClickListener.onClick(widget, this);
            }
        }
    }

    public class ChannelTicketClickSpan extends TicketClickSpan {
        public final long sid;
        public final long subSid;

        public ChannelTicketClickSpan(long sid, long subSid) {
            this.sid = sid;
            this.subSid = subSid;
        }
    }

    /**
     * @param imChannelMsgFontSize 消息字号（像素），票背景的高度
     */
    public AirTicketFilter(int imChannelMsgFontSize) {
        mFontSize = imChannelMsgFontSize;
    }

    /**
     * Keeps the image's own width but forces its height to mFontSize, so a font size of 36 gives
     * bounds 0,0 to intrinsicWidth,36.
     */
    protected Drawable getTicketDrawable(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.feijipiao_bg);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), mFontSize);
        return drawable;
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxLength) {
        parseSpannable(context, spannable, maxLength, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxLength, Object tag) {
        Matcher m = CHANNEL_TICKET_PATTERN.matcher(spannable);
        while (m.find()) {
            // Built lazily with the first caller's context, then held for the life of this filter
            // and shared by all its spans.
            if (ticketDrawable == null) {
                ticketDrawable = getTicketDrawable(context);
            }
            long sid;
            long subSid;
            // Both groups are digit-only, so parsing fails only when a number is too long for a
            // long; that marker is skipped and stays plain text.
            try {
                sid = Long.parseLong(m.group(1));
                subSid = Long.parseLong(m.group(2));
            } catch (NumberFormatException e) {
                continue;
            }
            // The text shown is the prefix plus sid, e.g. "频道123"; subSid is kept only in the
            // click span.
            List<Object> spans = FP.toList(new AirTicketSpan(ticketDrawable, PREFIX + sid, maxLength),
                    new ChannelTicketClickSpan(sid, subSid));
            // Both spans cover the whole marker, so a tap anywhere on the drawn ticket reaches the
            // click span.
            setSpannable(spans, spannable, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
