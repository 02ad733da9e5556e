/*
 * Turns emoticon codes in text into images, either as ImageSpans on a Spannable or by measuring
 * and drawing directly on a Canvas. One ordered regex, built once from the code map, drives every
 * method, and each match is looked up in the same map. Bitmaps are decoded on first use and then
 * kept in the shared image memory cache, so the span, measuring and drawing paths all reuse one
 * bitmap per code. A code whose bitmap is missing is left as text in spans and drawn as text on
 * the canvas.
 */
package com.yy.ent.cherry.ext.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字中的 "/{代码" 显示成对应的表情图
 */
public class EmoticonFilter extends BaseRichTextFilter {

    private static final String ELLIPSIS = "...";

    /** 表情代码 -> 表情图资源，按显示顺序 */
    public static final Map<String, Integer> EMOTICONS = new LinkedHashMap<String, Integer>() {
        {
        put("/{am", R.drawable.am); put("/{bb", R.drawable.bb); put("/{bq", R.drawable.bq);
        put("/{bs", R.drawable.bs); put("/{by", R.drawable.by); put("/{bz", R.drawable.bz);
        put("/{cc", R.drawable.cc); put("/{cy", R.drawable.cy); put("/{dai", R.drawable.dai);
        put("/{dao", R.drawable.dao); put("/{dx", R.drawable.dx); put("/{dy", R.drawable.dy);
        put("/{fd", R.drawable.fd); put("/{fn", R.drawable.fn); put("/{gz", R.drawable.gz);
        put("/{hk", R.drawable.hk); put("/{hp", R.drawable.hp); put("/{hx", R.drawable.hx);
        put("/{jy", R.drawable.jy); put("/{ka", R.drawable.ka); put("/{kb", R.drawable.kb);
        put("/{kl", R.drawable.kl); put("/{kul", R.drawable.kul); put("/{kun", R.drawable.kun);
        put("/{kw", R.drawable.kw); put("/{kx", R.drawable.kx); put("/{kz", R.drawable.kz);
        put("/{lh", R.drawable.lh); put("/{ll", R.drawable.ll); put("/{lw", R.drawable.lw);
        put("/{mg", R.drawable.mg); put("/{nbq", R.drawable.nbq); put("/{nbs", R.drawable.nbs);
        put("/{ncy", R.drawable.ncy); put("/{ndx", R.drawable.ndx); put("/{ng", R.drawable.ng);
        put("/{ngz", R.drawable.ngz); put("/{nhx", R.drawable.nhx); put("/{nkb", R.drawable.nkb);
        put("/{nku", R.drawable.nku); put("/{nlh", R.drawable.nlh); put("/{not", R.drawable.not);
        put("/{nse", R.drawable.nse); put("/{nsj", R.drawable.nsj); put("/{ntx", R.drawable.ntx);
        put("/{nwq", R.drawable.nwq); put("/{nwx", R.drawable.nwx); put("/{nxd", R.drawable.nxd);
        put("/{nyb", R.drawable.nyb); put("/{nzs", R.drawable.nzs); put("/{ok", R.drawable.ok);
        put("/{ot", R.drawable.ot); put("/{pz", R.drawable.pz); put("/{qd", R.drawable.qd);
        put("/{qq", R.drawable.qq); put("/{ruo", R.drawable.ruo); put("/{sd", R.drawable.sd);
        put("/{se", R.drawable.se); put("/{sj", R.drawable.sj); put("/{sjt", R.drawable.sjt);
        put("/{sl", R.drawable.sl); put("/{tp", R.drawable.tp); put("/{tx", R.drawable.tx);
        put("/{wen", R.drawable.wen); put("/{wq", R.drawable.wq); put("/{ws", R.drawable.ws);
        put("/{wx", R.drawable.wx); put("/{xd", R.drawable.xd); put("/{xjt", R.drawable.xjt);
        put("/{xs", R.drawable.xs); put("/{xu", R.drawable.xu); put("/{yb", R.drawable.yb);
        put("/{yjt", R.drawable.yjt); put("/{yun", R.drawable.yun); put("/{yw", R.drawable.yw);
        put("/{yx", R.drawable.yx); put("/{zan", R.drawable.zan); put("/{zd", R.drawable.zd);
        put("/{zjt", R.drawable.zjt); put("/{zk", R.drawable.zk); put("/{zs", R.drawable.zs);
        put("/{zt", R.drawable.zt);
        }
    };

    /** 长代码在前，"/{kul" 不会被当成 "/{kl" 之类的前缀 */
    private static final Pattern EMOTICON_PATTERN;

    static {
        // Java regex alternation takes the first alternative that matches, so "/{sjt" must come
        // before "/{sj"; otherwise "/{sjt" would match as "/{sj" followed by a plain "t".
        List<String> codes = new ArrayList<String>(EMOTICONS.keySet());
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorts longest first; Collections.sort is stable, so codes of equal length keep
                // their map order.
                return b.length() - a.length();
            }
        });
        StringBuilder reg = new StringBuilder();
        for (String code : codes) {
            if (reg.length() > 0) {
                reg.append('|');
            }
            // Quoting is needed because "{" is a regex metacharacter.
            reg.append(Pattern.quote(code));
        }
        EMOTICON_PATTERN = Pattern.compile(reg.toString());
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxLength) {
        parseSpannable(context, spannable, maxLength, null);
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int maxLength, Object tag) {
        // Every emoticon is drawn as a square of this many pixels, whatever the bitmap's own size.
        int size = context.getResources().getDimensionPixelSize(R.dimen.emotion_span_size);
        Matcher m = EMOTICON_PATTERN.matcher(spannable);
        while (m.find()) {
            Bitmap bitmap = getEmoticonBitmap(context, m.group());
            // A code with no decodable bitmap gets no span and shows as its raw text.
            if (bitmap == null) {
                continue;
            }
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static boolean isContainSmile(String text, Context context) {
        // A null text returns false; the context plays no part in the result.
        return text != null && EMOTICON_PATTERN.matcher(text).find();
    }

    /**
     * 截到 maxLength 个字符，每个表情算 emoticonLength 个字符且不会被截断；截断时加 "..."
     */
    public static String replaceEmoticonWithLimited2(String text, int maxLength, int emoticonLength) {
        // Walks the text once, counting ordinary characters as 1 and a whole emoticon as
        // emoticonLength. With "ab/{ok", maxLength 3 and emoticonLength 2: 'a' makes 1, 'b' makes
        // 2, then "/{ok" would make 4 > 3, so the result is "ab...". Text that fits is returned
        // unchanged, the dots are not counted toward maxLength, and an emoticon is never cut in
        // half. text must not be null.
        Matcher m = EMOTICON_PATTERN.matcher(text);
        int count = 0;
        int index = 0;
        while (index < text.length()) {
            int next;
            int cost;
            // find(index) resets the matcher and searches from index; the hit counts only if it
            // starts exactly at index, otherwise one character is consumed.
            if (m.find(index) && m.start() == index) {
                next = m.end();
                cost = emoticonLength;
            } else {
                next = index + 1;
                cost = 1;
            }
            if (count + cost > maxLength) {
                return text.substring(0, index) + ELLIPSIS;
            }
            count += cost;
            index = next;
        }
        return text;
    }

    /**
     * 文字与表情（每个为 height 见方）连排的总宽度
     */
    public static float measureWidth(Context context, String text, int x, float baseline,
                                     int width, int height, Paint paint, int type) {
        // Adds the width of each text run between matches, plus height for each emoticon that has
        // a bitmap or the code's text width when it has none, and returns x plus that sum. With x
        // = 10, "a/{ok", 'a' measuring 8 and height 20, the result is 38.
        float w = 0;
        Matcher m = EMOTICON_PATTERN.matcher(text);
        int index = 0;
        while (m.find()) {
            w += paint.measureText(text, index, m.start());
            // This may decode and cache the bitmap as a side effect, so measuring warms the cache
            // for parseToBitmap.
            w += getEmoticonBitmap(context, m.group()) == null
                    ? paint.measureText(m.group()) : height;
            index = m.end();
        }
        w += paint.measureText(text, index, text.length());
        return x + w;
    }

    /**
     * 从 x 起在 canvas 上画出文字与表情：文字画在基线 baseline 上，表情为 height 见方
     */
    public static void parseToBitmap(Context context, Canvas canvas, String text, int x,
                                     float baseline, int width, int height, Paint paint, int type) {
        // Advances left by the same amounts as measureWidth, so after drawing, left equals
        // measureWidth's result for the same arguments.
        float left = x;
        Matcher m = EMOTICON_PATTERN.matcher(text);
        int index = 0;
        Rect src = new Rect();
        RectF dst = new RectF();
        while (m.find()) {
            String part = text.substring(index, m.start());
            canvas.drawText(part, left, baseline, paint);
            left += paint.measureText(part);
            Bitmap bitmap = getEmoticonBitmap(context, m.group());
            if (bitmap == null) {
                canvas.drawText(m.group(), left, baseline, paint);
                left += paint.measureText(m.group());
            } else {
                src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // The whole bitmap is scaled into a height × height square whose top sits at
                // canvas y = 0, not relative to baseline.
                dst.set(left, 0, left + height, height);
                canvas.drawBitmap(bitmap, src, dst, paint);
                left += height;
            }
            index = m.end();
        }
        // Draws whatever follows the last match, or the whole text when there is no match.
        canvas.drawText(text.substring(index), left, baseline, paint);
    }

    /**
     * 表情图解码一次后放进图片内存缓存
     */
    private static Bitmap getEmoticonBitmap(Context context, String code) {
        // Codes not in the map return null, though the regex only yields mapped codes.
        Integer resId = EMOTICONS.get(code);
        if (resId == null) {
            return null;
        }
        // Cache key is "emoticon" plus the code, e.g. "emoticon/{ok", to keep these entries apart
        // from other cached images.
        String key = "emoticon" + code;
        BitmapDrawable cached = ImageManager.instance().getBitmapFromMemCache(key);
        if (cached != null) {
            return cached.getBitmap();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // A failed decode caches nothing, so the next call tries to decode again.
        if (bitmap != null) {
            ImageManager.instance().addBitmapToCache(key,
                    new BitmapDrawable(context.getResources(), bitmap));
        }
        return bitmap;
    }
}
