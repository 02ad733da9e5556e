/*
 * Fills a text pattern with the fields of a millisecond time in the default time zone, by plain
 * substring replacement.
 */
package com.yy.ent.cherry.ext.util;

import java.util.Calendar;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 按模板格式化时间，模板中的 year、mon、day、hour、min、sec 换成对应的数值，
     * 例如 "year年mon月day日"。
     */
    public static String getFormatTimeString(long millis, String pattern) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar months start at 0, hence the +1; only hour, minute and second are zero-padded,
        // so month field 2 and hour 9 give "3" and "09".
        return pattern.replace("year", String.valueOf(c.get(Calendar.YEAR)))
                .replace("mon", String.valueOf(c.get(Calendar.MONTH) + 1))
                .replace("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)))
                .replace("hour", String.format("%02d", c.get(Calendar.HOUR_OF_DAY)))
                .replace("min", String.format("%02d", c.get(Calendar.MINUTE)))
                .replace("sec", String.format("%02d", c.get(Calendar.SECOND)));
    }
}
