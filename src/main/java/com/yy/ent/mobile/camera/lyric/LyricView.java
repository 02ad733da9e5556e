/*
 * Shows parsed lyrics as centred text lines stacked vertically, with the current line optionally
 * highlighted. loadLyric fills the static lyricLines through LyricParser and sizes the text from
 * the view width. Playback time passed to updateCurrentLine selects the current line and shifts
 * baseY to scroll. Redraws are posted through the Handler to InvalidateTask, and onDraw paints the
 * current line plus its neighbours inside the visible band. lyricLines and highlightEnabled are
 * static, so all instances share them, and every init replaces the map.
 */
package com.yy.ent.mobile.camera.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.yy.ent.cherry.util.log.MLog;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 歌词展示
 */
public class LyricView extends View {

    /**
     * Keyed by display index 0..n-1, as LyricParser fills it.
     */
    private static TreeMap<Integer, LyricLine> lyricLines;
    private String logTag = "LyricView";

    /**
     * Static, so start or resetState on one view changes highlighting for every view.
     */
    private static boolean highlightEnabled = false;
    /**
     * Set by start and cleared by reset and release; MediaPlayController's lyric thread follows the
     * music position only while it is set.
     */
    private volatile boolean running;
    Paint normalPaint = new Paint();
    Paint highlightPaint = new Paint();

    private float baseY;
    private float centerX;
    /**
     * This is the y of the last line in the visible window; lines below it are not drawn.
     */
    private float visibleBottom;

    private int currentIndex = 0;
    private int textSize = 10;
    private int lineSpacing = 30;
    private int topOffset = 100;
    private int visibleLineCount = 5;
    /**
     * While true, the next updateCurrentLine recomputes baseY and redraws even if the index is
     * unchanged; it starts true so the first update positions the text.
     */
    private AtomicBoolean scrollPending = new AtomicBoolean(true);
    private Handler handler = new Handler();
    private String lyricText;
    private int viewWidth;
    private int viewHeight;

    /**
     * A size given here wins, because onSizeChanged copies w and h only while viewWidth is 0.
     */
    public LyricView(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
        init();
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        MLog.info(logTag, "LyricView init");
        lyricLines = new TreeMap<Integer, LyricLine>();

        this.baseY = 0f;

        this.normalPaint = new Paint();
        this.normalPaint.setTextAlign(Paint.Align.CENTER);
        this.normalPaint.setColor(0xffffff);
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setDither(true);
        this.normalPaint.setAlpha(200);

        this.highlightPaint = new Paint();
        this.highlightPaint.setTextAlign(Paint.Align.CENTER);
        this.highlightPaint.setColor(0x61e6ff);
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setAlpha(0xff);

        MLog.info(logTag, "LyricView init out");
    }

    /**
     * 渲染
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (!lyricLines.isEmpty()) {
            // A missing index returns null, and drawLine then draws nothing.
            drawLine(canvas, lyricLines.get(currentIndex), highlightEnabled, lineY(currentIndex));

            // Drawing walks up until a line would sit above the top edge, then down until it
            // passes visibleBottom.
            for (int i = currentIndex - 1; i >= 0; i--) {
                final float y = lineY(i);
                if (y < 0) {
                    break;
                }
                drawLine(canvas, lyricLines.get(i), false, y);
            }

            for (int i = currentIndex + 1; i < lyricLines.size(); i++) {
                final float y = lineY(i);
                if (y > visibleBottom) {
                    break;
                }
                drawLine(canvas, lyricLines.get(i), false, y);
            }
        }
        super.onDraw(canvas);
    }

    private void drawLine(Canvas canvas, LyricLine line, boolean highlite, float y) {
        if (line != null) {
            if (line.text == null) {
                // Null text is replaced in place so that drawText always gets a string.
                line.text = "";
            }

            if (highlite)
                canvas.drawText(line.text, centerX, y, highlightPaint);
            else
                canvas.drawText(line.text, centerX, y, normalPaint);
        }
    }

    private float lineY(int lineIndex) {
        // Example: textSize 36 and lineSpacing 30 give 66 per line, so with baseY 54 index 2 lands
        // at 186.
        return baseY + lineHeight() * lineIndex;
    }

    private float lineHeight() {
        return textSize + lineSpacing;
    }

    /**
     * 获取歌词区域宽高
     */
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        centerX = w * 0.5f;
        if (viewWidth == 0) {
            viewWidth = w;
            viewHeight = h;
        }
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * 重置播放
     */
    private void resetState() {
        // baseY and lyricLines are left alone here; reset sets baseY and release clears the lines.
        highlightEnabled = false;
        running = false;
        scrollPending.set(true);
        currentIndex = 0;
    }

    public final void reset() {
        MLog.info(logTag, "LyricView reset in");
        baseY = topOffset;
        resetState();
        scheduleInvalidate();
        MLog.info(logTag, "LyricView reset out");
    }

    public final void release() {
        MLog.info(logTag, "LyricView onDestroy in");
        resetState();
        // The map is static, so hasLyric turns false for every view.
        lyricLines.clear();
        MLog.info(logTag, "LyricView onDestroy out");
    }

    /**
     * 加载歌词数据（lyc数据）
     */
    public final void loadLyric(String text) {
        if (text == null)
            text = "";
        resetState();
        lyricText = text;
        //parse lyc
        MLog.info(logTag, "LyricView parseLrc in");
        // lyricText is opened by parse as a file path; if no file is there, lyricLines ends up
        // empty.
        LyricParser.parse(lyricText, lyricLines);
        if (lyricLines.isEmpty()) {
            MLog.info(logTag, "LyricView parseLrc widhout lyc");
            scheduleInvalidate();
        } else {
            // When the first line has no text, the earlier textSize and topOffset stay in use.
            if (lyricLines.size() != 0 && lyricLines.get(0) != null && lyricLines.get(0).text != null) {
                // viewWidth comes from the three-argument constructor or the first layout. Example: width 720
                // gives textSize 36 and topOffset 54.
                textSize = viewWidth / 20;
                topOffset = (int) (textSize * 1.5);
                highlightPaint.setTextSize(textSize);
                normalPaint.setTextSize(textSize);
            }

            baseY = topOffset;
            // Example: topOffset 54 and lineHeight 66 with 5 visible lines give 54 + 66 * 4 = 318.
            visibleBottom = lineY(visibleLineCount - 1);

            scheduleInvalidate();
            MLog.info(logTag, "LyricView parseLrc out");
        }
    }

    private void scheduleInvalidate() {
        // invalidate runs on the Handler's looper thread, so callers on other threads can request
        // a redraw.
        handler.post(invalidateTask);
    }

    Runnable invalidateTask = new InvalidateTask(this);

    /**
     * 歌词开始随音乐滚动，当前行高亮
     */
    public final void start(boolean multiple) {
        // This turns highlighting on for every view, because the flag is static.
        setHighlightEnabled(true);
        running = true;
    }

    public final boolean isRunning() {
        return running;
    }

    public static boolean hasLyric() {
        return !lyricLines.isEmpty();
    }

    public final void updateCurrentLine(int millis) {
        TreeMap<Integer, LyricLine> l = lyricLines;
        final int PADDING = 0; // 时间偏移量(毫秒)
        int i = 0;
        // The current line is the last one whose start is strictly before millis. Example: starts
        // 0, 5000 and 9000 with millis 6000 give count 2, so index 1. Exactly 5000 still gives
        // index 0, and before the first start the index clamps to 0.
        if (l.size() != 0 && l.get(0) != null && l.get(0).text != null) {
            int count = 0;
            for (i = 0; i < l.size(); i++) {
                LyricLine t = l.get(i);
                if (t != null && t.startTime < millis + PADDING) {
                    count++;
                }
            }
            i = count - 1;
            if (i < 0) i = 0;
        } else {
            i = 0;
        }
        if (currentIndex != i) {
            scrollPending.set(true);
            currentIndex = i;
        }

        if (scrollPending.get()) {
            scrollPending.set(false);
            // The current line sits at the top until the last line fits in the visible area.
            int firstLine = Math.min(currentIndex, Math.max(0, l.size() - visibleLineCount));
            // Example: 10 lines, 5 visible, index 7 give firstLine 5, so baseY = 54 - 66 * 5 =
            // -276.
            baseY = topOffset - lineHeight() * firstLine;
            scheduleInvalidate();
        }
    }

    public static void setHighlightEnabled(boolean highlightEnabled) {
        LyricView.highlightEnabled = highlightEnabled;
    }
}
