/*
 * ViewPager that catches IllegalArgumentException during touch handling in both the intercept and
 * the touch callbacks and treats that event as not consumed, so the exception never reaches the
 * view system.
 */
package com.yy.ent.cherry.ext.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager，多点触摸时 ViewPager 抛出的 IllegalArgumentException（pointerIndex out of range）
 * 被吞掉，该事件不处理
 */
public class FixedTouchViewPager extends ViewPager {

    public FixedTouchViewPager(Context context) {
        super(context);
    }

    public FixedTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager does not take the gesture from its children for this event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported unhandled, so it can go on to the parent.
            return false;
        }
    }
}
