/*
 * Scroller whose scrolls last a fixed duration instead of the duration the caller asks for. Both
 * startScroll overloads meet in the five-argument one, and setOrgDuration decides per call which
 * duration reaches the base Scroller.
 */
package com.yy.ent.cherry.ext.ui;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager 翻页用的 Scroller：默认按固定时长滚动，setOrgDuration(true) 后改用 ViewPager 给的时长
 */
public class FixedSpeedScroller extends Scroller {

    private final int mDuration;
    private boolean mUseOrgDuration = false;

    public FixedSpeedScroller(Context context, int duration) {
        super(context);
        mDuration = duration;
    }

    public void setOrgDuration(boolean useOrgDuration) {
        mUseOrgDuration = useOrgDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Passes the fixed duration here, but the five-argument overload makes the final choice,
        // so the flag still applies.
        startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // With the flag off, a requested 600 ms becomes mDuration; with it on, 600 ms is used as
        // given.
        super.startScroll(startX, startY, dx, dy, mUseOrgDuration ? duration : mDuration);
    }
}
