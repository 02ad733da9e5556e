/*
 * Provides shared helpers for media tokens written as a begin tag, content, an optional ";state=N"
 * suffix and an end tag. Subclasses compile a pattern from their tags with createPattern.
 * parseMediaInfo then turns each match into a MediaInfo carrying the token's offsets, its content
 * without the suffix, and its state, which is NORMAL_STATE when the suffix is missing. isUrl lets
 * subclasses choose between remote and local content, and the alpha constants serve loading
 * overlays.
 */
package com.yy.ent.cherry.ext.richtext.media;

import android.text.TextUtils;
import android.util.Pair;

import com.yy.ent.cherry.ext.richtext.BaseRichTextFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 媒体信息过滤器
 */
public abstract class MediaFilter extends BaseRichTextFilter {
    /**
     * One or more characters other than [ or ]; content that contains a bracket never matches.
     */
    protected static final String REG_CONTENT = "[^\\[\\]]+";
    /**
     * Values stored in MediaInfo.progress; 101 is also what a token without a state suffix parses
     * to.
     */
    public static final int NORMAL_STATE = 101;
    public static final int LOADING_STATE = 0;
    public static final int FAILED_STATE = -1;
    protected static final String INDEX = ";state=";
    protected static final String PROGRESS_FORMAT = INDEX + "%d";
    public static final Pattern UrlPattern = Pattern.compile(
            "\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]",
            Pattern.CASE_INSENSITIVE);
    public static final String REG_URL =
            "\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";

    protected static Pattern createPattern(String begin, String end) {
        return Pattern.compile(convertReg(begin) + REG_CONTENT + convertReg(end));
    }

    /**
     * Escapes square brackets so a tag such as "[dyimg]" is matched literally instead of as a
     * character class.
     */
    protected static String convertReg(String in) {
        return in.replace("[", "\\[").replace("]", "\\]");
    }

    protected static String createMessage(String begin, String end, String info) {
        return begin + info + end;
    }

    protected static String createMessage(String begin, String end, String info, int state) {
        return begin + info + String.format(PROGRESS_FORMAT, state) + end;
    }

    /**
     * Example: "[dyimg]abc[/dyimg]" with start 0 and end 18 yields substring(7, 10) = "abc".
     */
    protected static String getMessageContent(String message, int start, int end, String begin,
                                              String stop) {
        return message.substring(start + begin.length(), end - stop.length());
    }

    /**
     * Splits on ";state="; a non-numeric suffix makes Integer.parseInt throw
     * NumberFormatException. "a.jpg;state=50" gives ("a.jpg", 50), and "a.jpg" gives ("a.jpg",
     * 101).
     */
    protected static Pair<String, Integer> parseMessage(String message, int start, int end,
                                                        String begin, String stop) {
        String context = getMessageContent(message, start, end, begin, stop);
        String[] arr = context.split(INDEX);
        int currentState = NORMAL_STATE;
        if (arr.length > 1) {
            currentState = Integer.parseInt(arr[1]);
        }
        Pair<String, Integer> pair = new Pair<>(arr[0], currentState);
        return pair;
    }

    /**
     * The matcher must not have been advanced yet, since find continues from its last position.
     * Start and end are the offsets of the whole token, delimiters included; tag is null and index
     * counts from 0.
     */
    protected static List<MediaInfo> parseMediaInfo(String message, Matcher matcher, String begin,
                                                    String stop) {
        List<MediaInfo> list = new ArrayList<MediaInfo>();
        int count = 0;
        while (matcher.find()) {
            Pair<String, Integer> pair =
                    parseMessage(message, matcher.start(), matcher.end(), begin, stop);
            MediaInfo file =
                    new MediaInfo(matcher.start(), matcher.end(), pair.first, pair.second, null, count++);
            list.add(file);
        }
        return list;
    }

    public static class MediaInfo implements Serializable{
        public int start;
        public int end;
        public String content;
        public int progress;
        public Object tag;
        public int index;

        public MediaInfo(int start, int end, String content, int progress) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
        }

        public MediaInfo(int start, int end, String content, int progress, Object tag, int index) {
            this.start = start;
            this.end = end;
            this.content = content;
            this.progress = progress;
            this.tag = tag;
            this.index = index;
        }

        /**
         * Equal only for the same object, or when both tags are non-null and equal and content and
         * index match; offsets and progress are ignored, so two distinct items with null tags are
         * never equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MediaInfo info = (MediaInfo) o;
            if (tag != null && info.tag != null && tag.equals(info.tag)) {
                if(content.equals(info.content)) {
                    if (index == info.index) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Equal items always share content, so hashing content alone agrees with equals.
         */
        @Override
        public int hashCode() {
            int result = content.hashCode();
            return result;
        }
    }

    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Pattern.matches("^" + REG_URL + "$", url);
    }

    protected static final int COMPLETE_OPAQUE = 255;
    /**
     * Alpha used for loading overlays: 40 of 255, roughly 16% opaque.
     */
    protected static final int LIGHT_TRANSPARENT = 40; // 40/255
}
