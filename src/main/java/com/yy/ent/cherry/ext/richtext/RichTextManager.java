/*
 * Single entry point that copies text into a Spannable and runs the filter for each requested
 * feature over it in list order. Feature values act as identity tokens that map to one filter
 * instance each. The filters live in the singleton, so any state they cache, such as the ticket
 * background, is shared by all callers.
 */
package com.yy.ent.cherry.ext.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.yy.ent.cherry.ext.richtext.media.ImageFilter;

import java.util.List;
import java.util.Map;

/**
 * 富文本入口：按给定的功能列表依次用对应过滤器把文字变成带 span 的 Spannable
 */
public class RichTextManager {

    /** 表情代码 -> 表情图资源 */
    public static final Map<String, Integer> FUNMAP = EmoticonFilter.EMOTICONS;

    /** 消息中票的字号（像素） */
    private static final int TICKET_FONT_SIZE = 36;

    /**
     * 富文本功能；resId 为该项的图标资源
     */
    public static class Feature {
        /**
         * Compared by reference in getFilter, so only these four instances select a filter; resId
         * starts at 0 and is never set here.
         */
        public static final Feature EMOTICON = new Feature();
        public static final Feature CHANNELAIRTICKET = new Feature();
        public static final Feature GROUPTICKET = new Feature();
        public static final Feature IMAGE = new Feature();

        public int resId;
    }

    private static RichTextManager mInstance;

    private final BaseRichTextFilter mEmoticonFilter = new EmoticonFilter();
    private final BaseRichTextFilter mAirTicketFilter = new AirTicketFilter(TICKET_FONT_SIZE);
    private final BaseRichTextFilter mGroupTicketFilter = new YGroupTicketFilter(TICKET_FONT_SIZE);
    private final BaseRichTextFilter mImageFilter = new ImageFilter();

    /**
     * Created lazily on first call; synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized RichTextManager getInstance() {
        if (mInstance == null) {
            mInstance = new RichTextManager();
        }
        return mInstance;
    }

    public Spannable getSpannableString(Context context, CharSequence text, List<Feature> features) {
        // Spans go on this new copy, not on the caller's text.
        Spannable spannable = new SpannableString(text);
        // Filters run in list order; a feature listed twice runs its filter twice over the same
        // text, and a null list throws.
        for (Feature feature : features) {
            BaseRichTextFilter filter = getFilter(feature);
            if (filter != null) {
                // Integer.MAX_VALUE means ticket labels are never shortened on this path.
                filter.parseSpannable(context, spannable, Integer.MAX_VALUE);
            }
        }
        return spannable;
    }

    private BaseRichTextFilter getFilter(Feature feature) {
        if (feature == Feature.EMOTICON) {
            return mEmoticonFilter;
        } else if (feature == Feature.CHANNELAIRTICKET) {
            return mAirTicketFilter;
        } else if (feature == Feature.GROUPTICKET) {
            return mGroupTicketFilter;
        } else if (feature == Feature.IMAGE) {
            return mImageFilter;
        }
        // Features other than the four constants map to null and are skipped by the caller.
        return null;
    }
}
