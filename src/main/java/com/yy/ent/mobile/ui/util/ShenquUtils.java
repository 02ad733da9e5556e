/*
 * Shared static helpers: cache directory paths built on DiskCache, number and time formatting for
 * display, emoji detection and removal, aspect-ratio parsing, a version check against a stored
 * preference, and fade and rotation animations for views. Apart from the directory they create and
 * the preference they read, the helpers keep no state.
 */
package com.yy.ent.mobile.ui.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.http.DiskCache;
import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.ext.util.pref.CommonPref;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 放一些公用方法的封装
 */
public class ShenquUtils {

    public static final String YYMOBILE_DIR_NAME = "yymobile"; // 根目录下面的第一级目录
    public static final String SHENQU_ROOT_DIR_NAME = "shenqu";

    public static final String SHENQU_RELATIVE_ROOT_DIR = YYMOBILE_DIR_NAME + File.separator + SHENQU_ROOT_DIR_NAME;

    /**
     * Preference key whose stored string isNewVersion compares with the current version name.
     */
    private static String SPLASH_FIRST_USE_VERSION = "splash_first_use_version";

    /**
     * Resolves the yymobile cache directory, appends shenqu and creates it if absent. The mkdirs
     * result is not checked, so the path is returned even when creation fails.
     */
    public static String getShenquRootDir() {

        File cacheDirFile = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), ShenquUtils.YYMOBILE_DIR_NAME);

        String shenquDir = cacheDirFile.getAbsolutePath() + File.separator + ShenquUtils.SHENQU_ROOT_DIR_NAME;

        File shenquDirFile = new File(shenquDir);
        if (!shenquDirFile.exists()) {
            shenquDirFile.mkdirs();
        }
        return shenquDir;
    }

    public static String getShenquRecordDir() {
        return getShenquRootDir() + File.separator + "camera";
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj, Class<T> type) {
        // isInstance is false for null, so a null or wrong-typed object gives null instead of a
        // ClassCastException.
        return (type.isInstance(obj)) ? type.cast(obj) : null;
    }

    /**
     * A false condition throws only in debuggable builds; in release it is just returned for the
     * caller to branch on.
     */
    public static boolean Assert(boolean cond) {
        if (!cond && BasicConfig.getInstance().isDebuggable()) {
            throw new RuntimeException();
        }
        return cond;
    }

    public static void printMethodCallStack(String tag) {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();
        StackTraceElement[] elements = map.get(Thread.currentThread());
        for (StackTraceElement element : elements) {
            MLog.debug(tag, element.toString());
        }
    }

    /**
     * 按倍数换算数字，保留一位小数（直接舍去多余位）
     */
    public static String convertDigit(int val, int base) {
        BigDecimal big = new BigDecimal(val);
        // Scale 1 with ROUND_DOWN truncates: 15678 over 10000 gives 1.5 and 10000 gives 1.0; a
        // base of zero throws ArithmeticException.
        String s = big.divide(new BigDecimal(base), 1, BigDecimal.ROUND_DOWN).toString();
        return s;
    }

    /**
     * 包装count大于一万则显示单位后缀，否则直接显示
     */
    public static StringBuffer wrapCount(int cnt) {
        StringBuffer buffer = new StringBuffer();
        // 123456 gives 12.3万 and 250000000 gives 2.5亿, always with one decimal; below 10000 the
        // plain number is shown.
        if (cnt >= 100000000) {
            buffer.append(convertDigit(cnt, 100000000));
            buffer.append("亿");
        } else if (cnt >= 10000) {
            buffer.append(convertDigit(cnt, 10000));
            buffer.append("万");
        } else {
            buffer.append(cnt);
        }
        return buffer;
    }

    /**
     * 检测是否有emoji字符
     *
     * @param source
     * @return 含有则返回true
     */
    public static boolean isContainEmoji(String source) {

        return hasEmoji(source);
    }


    /**
     * 判断是否为非emoji字符
     */
    public static boolean isNotEmojiCharacter(char codePoint) {

        // A char is one UTF-16 unit, so characters beyond the basic plane arrive as surrogate
        // halves in 0xD800–0xDFFF, which fall outside every range here and count as emoji, as do
        // control codes 0x01–0x1F other than tab, newline and carriage return.
        return (codePoint == 0x0)
                || (codePoint == '\t')
                || (codePoint == '\n')
                || (codePoint == '\r')
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 判断是否含有 emoji表情字符
     *
     * @param str
     * @return
     */
    public static boolean hasEmoji(String str) {
        boolean isEmoji = false;
        int len = str.length();
        // Stops at the first unit outside the allowed ranges; an empty string gives false.
        for (int i = 0; i < len; i++) {
            char hs = str.charAt(i);
            if (!isNotEmojiCharacter(hs)) {
                isEmoji = true;
                return isEmoji;
            }
        }
        return isEmoji;
    }

    /**
     * 分享数量的数字显示
     *
     * @param hotDegree
     * @return
     */
    public static String wrapShareCount(int hotDegree) {
        String resultStr = "" + hotDegree;
        double number = hotDegree / 10000.0;

        if (number >= 1) {
            // Rounds half up to one decimal, unlike wrapCount, which truncates: 15678 gives
            // 1.5678, times 10 rounds to 16, over 10 is 1.6, so 1.6万.
            number = Math.round(number * 10) / 10.0;
            resultStr = "" + number;

            if (resultStr.indexOf(".") > 0) {
                // Drops one trailing zero and then a trailing dot: 2.0 becomes 2万, and 10.0
                // becomes 10. and then 10, so 10万 keeps its digits.
                resultStr = resultStr.replaceAll("[0]$", "").replaceAll("[.]$", "");
            }
            resultStr = resultStr + "万";
        }

        return resultStr;
    }


    public static String filterEmoji(String source) {


        // Removes surrogate pairs whose high half is D83C or D83D, and single characters from 2600
        // to 27FF.
        String patternString = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";

        Pattern pattern = Pattern.compile(patternString, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(source);

        return matcher.replaceAll("");
    }

    /**
     * 时间格式显示
     *
     * @param duration 时间差分钟
     * @return
     */
    public static String getDurationAppend(int duration) {
        String string;
        // duration is in minutes: 90 gives 1小时前; 1500 is 25 hours and gives 1天前; exactly 720 hours
        // gives 30天前, since months start above 720; zero or negative gives 刚刚.
        if (duration > 59) {
            int hour = duration / 60;
            if (hour > 8760) {
                int year = hour / 8760;
                string = year + "年前";
            } else if (hour > 720) {
                int month = hour / 720;
                string = month + "个月前";
            } else if (hour > 23) {
                int day = hour / 24;
                string = day + "天前";
            } else {
                string = hour + "小时前";
            }
        } else {
            if (duration > 0) {
                string = duration + "分钟前";
            } else {
                string = "刚刚";
            }
        }

        return string;
    }

    /**
     * 根据分辨率拿 高比上宽的比例值
     *
     * @param dpi
     * @return
     */
    public static float getRatio(String dpi) {
        // Input like 720*1280 gives 1280/720, about 1.78. Any failure, such as null, no asterisk
        // or non-numeric parts, keeps 0.75; a zero width gives infinity rather than an exception.
        float ratio = 0.75f;
        try {
            String[] strings = dpi.split("\\*");

            float width = Float.parseFloat(strings[0]);
            float height = Float.parseFloat(strings[1]);

            ratio = height / width;
        } catch (Throwable t) {

        }
        return ratio;
    }


    /**
     * 判断是否是升级后第一次打开应用
     */
    public static boolean isNewVersion() {
        // Any stored value other than the current name, ignoring case, reports true; this method
        // only reads the key, so it keeps returning true until the current name is written under
        // it.
        String curVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameFor3GReq();
        String lastVerStr = CommonPref.instance().getString(SPLASH_FIRST_USE_VERSION);
        if (curVersion.equalsIgnoreCase(lastVerStr)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 旋转效果
     *
     * @param view
     * @return
     */
    public static ObjectAnimator animateRotation(View view) {
        // One full turn every 1500 ms, repeated 100 times after the first, so 101 turns or about
        // 151 seconds; the animator is returned so the caller can cancel it.
        ObjectAnimator mStarAnimator = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        mStarAnimator.setDuration(1500);
        mStarAnimator.setRepeatCount(100);
        mStarAnimator.start();
        return mStarAnimator;
    }

    /**
     * 渐变消失
     *
     * @param view
     */
    public static void animateAlphaHide(final View view, final List<ObjectAnimator> mStarAnimates) {
        // Only a visible view is faded, from 0.8 to 0 alpha over 400 ms. When the fade ends, every
        // animator in the list is cancelled, the list is cleared and the view set to GONE; a
        // cancelled fade does none of this.
        if (view.getVisibility() == View.VISIBLE) {
            ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.8f, 0f);
            mAlphaAnimator.setDuration(400);
            mAlphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    for (int i = 0; i < mStarAnimates.size(); i++) {
                        mStarAnimates.get(i).cancel();
                    }
                    mStarAnimates.clear();
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAlphaAnimator.start();
        }
    }

    /**
     * 渐变显示
     *
     * @param view
     */
    public static void animateAlphaShow(final View view) {
        // Visibility is switched on in onAnimationStart so the fade from 0 is seen; the view
        // settles at 0.8 alpha, matching the start of animateAlphaHide.
        if (view.getVisibility() != View.VISIBLE) {
            ObjectAnimator mAlphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.8f);
            mAlphaAnimator.setDuration(400);
            mAlphaAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAlphaAnimator.start();
        }
    }

}
