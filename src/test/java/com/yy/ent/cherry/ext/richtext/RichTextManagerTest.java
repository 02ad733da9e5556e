/*
 * Checks that RichTextManager turns emoticon codes and channel and group ticket links into spans,
 * and only for the features requested. It also checks that a ticket filter reports clicks to its
 * listener and shortens long ticket text. Finally it checks that EmoticonFilter's length limit
 * counts each emoticon with a given weight and never cuts one apart. Span offsets are used to
 * index the original string, so the tests rely on spans being laid over the text unchanged.
 */
package com.yy.ent.cherry.ext.richtext;

import android.app.Application;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;

import com.yy.ent.cherry.ext.richtext.media.ImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RichTextManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messageWithEmoticonsAndTicketsBecomesTheirSpans() {
        // Two emoticons and two tickets: a channel link with sid 123 and subid 456, and a group
        // link with gaid 77.
        String text = "hi/{kul ok/{wx yy://pd-[sid=123&subid=456] yy://qun-[gaid=77&action=add]";
        Spannable s = RichTextManager.getInstance().getSpannableString(app, text,
                Arrays.asList(RichTextManager.Feature.EMOTICON,
                        RichTextManager.Feature.CHANNELAIRTICKET,
                        RichTextManager.Feature.GROUPTICKET));

        ImageSpan[] emoticons = s.getSpans(0, s.length(), ImageSpan.class);
        assertEquals(2, emoticons.length);
        // 最长的代码优先："/{kul" 整个是一个表情
        assertEquals("/{kul", text.substring(s.getSpanStart(emoticons[0]), s.getSpanEnd(emoticons[0])));
        assertEquals("/{wx", text.substring(s.getSpanStart(emoticons[1]), s.getSpanEnd(emoticons[1])));

        AirTicketSpan[] tickets = s.getSpans(0, s.length(), AirTicketSpan.class);
        assertEquals(2, tickets.length);
        // Each ticket's text is a fixed prefix plus the id parsed from its link: the sid for the
        // channel, the gaid for the group.
        assertEquals("频道123", tickets[0].getText());
        assertEquals("yy://pd-[sid=123&subid=456]",
                text.substring(s.getSpanStart(tickets[0]), s.getSpanEnd(tickets[0])));
        assertEquals("Y群77", tickets[1].getText());

        AirTicketFilter.ChannelTicketClickSpan[] channel =
                s.getSpans(0, s.length(), AirTicketFilter.ChannelTicketClickSpan.class);
        assertEquals(1, channel.length);
        // The click span holds the sid and subid parsed out of the bracketed query.
        assertEquals(123, channel[0].sid);
        assertEquals(456, channel[0].subSid);
        YGroupTicketFilter.GroupTicketClickSpan[] group =
                s.getSpans(0, s.length(), YGroupTicketFilter.GroupTicketClickSpan.class);
        assertEquals(1, group.length);
        assertEquals(77, group[0].groupAliasId);

        // 没有要求的功能不处理
        Spannable plain = RichTextManager.getInstance().getSpannableString(app, text,
                Arrays.asList(RichTextManager.Feature.EMOTICON));
        assertEquals(0, plain.getSpans(0, plain.length(), AirTicketSpan.class).length);

        // 图片消息的加载图经 com.yy.ent.mobile.common.R 读取，其编号由 public.xml 固定
        assertNotNull(ImageFilter.getImImageDrawable(app, com.yy.ent.mobile.common.R.drawable.icon_loading));
    }

    @Test
    public void ticketClickReachesFilterListener() {
        AirTicketFilter filter = new AirTicketFilter(36);
        final List<Object> clicked = new ArrayList<Object>();
        filter.setOnSpanClickListener(new BaseRichTextFilter.OnSpanClickListener() {
            @Override
            public void onClick(View widget, Object data) {
                clicked.add(data);
            }
        });
        Spannable s = new android.text.SpannableString("go yy://pd-[sid=123456&subid=8]");
        // With maxLength 5, "频道123456" (8 characters) keeps 2 characters and adds "...", 5 in all.
        filter.parseSpannable(app, s, 5);
        AirTicketFilter.TicketClickSpan[] spans = s.getSpans(0, s.length(), AirTicketFilter.TicketClickSpan.class);
        // Clicking the span passes the span itself to the listener as its data.
        spans[0].onClick(new View(app));
        assertEquals(1, clicked.size());
        assertSame(spans[0], clicked.get(0));
        // maxLength 5 截断票面文字
        assertEquals("频道...", s.getSpans(0, s.length(), AirTicketSpan.class)[0].getText());
    }

    @Test
    public void barrageTextIsLimitedCountingEachEmoticonAsTwo() {
        // A complete code such as "/{zan" counts as an emoticon; the bare prefix "/{" does not.
        assertTrue(EmoticonFilter.isContainSmile("a/{zan", app));
        assertFalse(EmoticonFilter.isContainSmile("a/{", app));
        // a b + 表情(2) = 4；c 超出
        assertEquals("ab/{wx...", EmoticonFilter.replaceEmoticonWithLimited2("ab/{wxcd", 4, 2));
        // 表情不被截断：a b c + 表情(2) > 4，在表情前截断
        assertEquals("abc...", EmoticonFilter.replaceEmoticonWithLimited2("abc/{wx", 4, 2));
        // Exactly at the limit nothing is cut, so no "..." is added.
        assertEquals("ab/{wx", EmoticonFilter.replaceEmoticonWithLimited2("ab/{wx", 4, 2));
    }
}
