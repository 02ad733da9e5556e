/*
 * Finds Y-group ticket tags, text matching GROUP_TICKET_REG with a numeric gaid, in message text.
 * Each tag gets an image span labelled PREFIX plus the id, and a click span that holds the id.
 * parseSpannable first runs the isYGroupTicketMessage check and loads the inherited ticketDrawable
 * only once. setSpannable then reparses the text with parseGroupTicket and passes each tag's range
 * and both spans to the inherited overload. The static helpers can also be used alone to test for,
 * list or replace tags.
 */
package com.yy.ent.cherry.ext.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Y群票标签支持
 */
public class YGroupTicketFilter extends AirTicketFilter {

    /** 正则表达式 **/
    private static final String PREFIX = "Y群";
    /**
     * Group 2 captures the gaid digits. The final ] needs no escape, because an unmatched closing
     * bracket is a literal in Java regex.
     */
    private static final String GROUP_TICKET_REG = "(yy://qun-\\[gaid=([0-9]+)&action=add])";
    private static final String NUMBER_REG = "[0-9]+";

    private static final Pattern GROUP_TICKET_PATTERN = Pattern.compile(GROUP_TICKET_REG);
    /**
     * This pattern runs only on a matched tag. The tag text before gaid holds no digits, so the
     * first digit run found is the gaid.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_REG);

    public static class GroupTicketInfo {
        public int start;
        public int end;
        public long groupAliasId;

        public GroupTicketInfo(int start, int end, long groupAliasId) {
            this.start = start;
            this.end = end;
            this.groupAliasId = groupAliasId;
        }

        @Override
        public String toString() {
            return "[start = " + start + "; end = " + end + "; groupId = " + groupAliasId + "]";
        }
    }

    public YGroupTicketFilter(int imChannelMsgFontSize) {
        super(imChannelMsgFontSize);
    }

    /**
     * Returns one entry per tag in text order, with start and end taken from Matcher, end
     * exclusive. The list is empty when nothing matches. A gaid too large for a long throws
     * NumberFormatException, which is logged, and that tag is skipped.
     */
    public static List<GroupTicketInfo> parseGroupTicket(String s) {
        List<GroupTicketInfo> result = new ArrayList<GroupTicketInfo>();

        Matcher m = GROUP_TICKET_PATTERN.matcher(s);
        while (m.find()) {
            String str = s.substring(m.start(), m.end());
            Matcher temp = NUMBER_PATTERN.matcher(str);
            try {
                if (temp.find()) {
                    long sid = Long.parseLong(str.substring(temp.start(), temp.end()));
                    result.add(new GroupTicketInfo(m.start(), m.end(), sid));
                }
            } catch (NumberFormatException e) {
                MLog.error("hjinw", "parse Channel sid or subSid error :%s", e);
            }
        }

        return result;
    }

    public class GroupTicketClickSpan extends TicketClickSpan {
        public final long groupAliasId;

        public GroupTicketClickSpan(long groupAliasId) {
            this.groupAliasId = groupAliasId;
        }
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxLength) {
        parseSpannable(context, spannable, maxLength, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxLength, Object resid) {
        if (isYGroupTicketMessage(spannable)) {
            if (ticketDrawable == null) {
                ticketDrawable = getTicketDrawable(context);
            }

            setSpannable(spannable, maxLength);
        }
    }

    private void setSpannable(Spannable spannable) {
        setSpannable(spannable, Integer.MAX_VALUE);
    }

    private void setSpannable(Spannable spannable, int maxLength) {
        // The indices come from toString() of this same spannable, so they line up with its span
        // positions.
        List<GroupTicketInfo> groupTicketInfo = parseGroupTicket(spannable.toString());

        for (GroupTicketInfo info : groupTicketInfo) {

            // For gaid 123 the label reads Y群123.
            String text = PREFIX + info.groupAliasId;
            List<Object> spans = FP.toList(new AirTicketSpan(ticketDrawable, text, maxLength), new GroupTicketClickSpan(info.groupAliasId));
            setSpannable(spans, spannable, info.start, info.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static boolean isYGroupTicketMessage(CharSequence text) {
        Matcher m = GROUP_TICKET_PATTERN.matcher(text);
        return m.find();
    }

    /**
     * 将Y群票替换成给定的字符串
     */
    public static String replaceGroupTicketWithGivenStr(String content, String replacement) {
        Matcher m = GROUP_TICKET_PATTERN.matcher(content);
        // Matcher.replaceAll reads $ and \ in replacement as group references and escapes.
        // Whitespace at either end of the result is then trimmed.
        return m.replaceAll(replacement).trim();
    }


}
