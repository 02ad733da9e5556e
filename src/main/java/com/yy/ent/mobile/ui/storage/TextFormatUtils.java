/*
 * Formatting helpers for counts and durations, plus a click throttle whose last-click time is
 * static state shared by every caller.
 */
package com.yy.ent.mobile.ui.storage;

import android.os.SystemClock;

import com.yy.ent.cherry.util.log.MLog;

public final class TextFormatUtils {
        public static long lastClickTime;


        public static final String formatCount(long cnt) {
            // Zero and negative counts render as an empty string.
            if (cnt <= 0) {
                return "";
            } else if (cnt <= 1000) {
                return "" + cnt;
            } else if (cnt < 10000) {
                // Thousands get one truncated decimal: 2350 gives 2.3k and 5000 gives 5k, while
                // 1000 itself stays 1000.
                if (cnt % 1000 / 100 > 0) {
                    return "" + (cnt / 1000) + "." + (cnt % 1000 / 100) + "k";
                } else {
                    return (cnt / 1000) + "k";
                }
            } else if (cnt < 100000) {
                // Units of ten thousand are written w: 23456 gives 2.3w and 40000 gives 4w.
                if (cnt % 10000 / 1000 > 0) {
                    return "" + (cnt / 10000) + "." + (cnt % 10000 / 1000) + "w";
                } else {
                    return (cnt / 10000) + "w";
                }
            } else {
                // Every count from 100000 up shows this same cap.
                return "9.9w";
            }
        }

        /**
         * 转换视频的时间长度
         */
        public static String formatDuration(long duration) {
            String strHour, strMinute, strSecond;
            long hour = 0, minute = 0, second = 0;

            // duration is treated as seconds; for example, 3725 gives 1 hour, 2 minutes and 5
            // seconds, formatted as 01:02:05.
            hour = duration / 3600;
            strHour = "" + hour;
            if (0 == hour) {
                // Parts under 10 get a leading zero. Hours of 100 or more print all their digits,
                // and negative input is not padded.
                strHour = "00";
            } else if (hour > 0 && hour < 10) {
                strHour = "0" + hour;
            }

            minute = duration / 60 - 60 * hour;
            strMinute = "" + minute;
            if (0 == minute) {
                strMinute = "00";
            } else if (minute > 0 && minute < 10) {
                strMinute = "0" + minute;
            }

            second = duration - 3600 * hour - 60 * minute;
            strSecond = "" + second;
            if (0 == second) {
                strSecond = "00";
            } else if (second > 0 && second < 10) {
                strSecond = "0" + second;
            }

            return strHour + ":" + strMinute + ":" + strSecond;
        }

        /**
         * 记录当前时间；距上次记录的时间超过2秒时返回true，否则返回false
         */
        public static boolean isClickAllowed() {
            // Uptime in milliseconds, which excludes deep sleep and is not affected by changes to
            // the wall clock.
            long curTime = SystemClock.uptimeMillis();

            MLog.info("utils", "" + curTime);
            // Both paths record the time, so a click within 2 seconds of the last one is refused.
            if (curTime - lastClickTime > 2 * 1000) {
                lastClickTime = curTime;
                return true;
            }
            lastClickTime = curTime;

            return false;
        }

}
