/*
 * Counts down once a second in its own text, rescheduling itself on the view's handler. Below 1 it
 * sends "startRecord" through Cherry.notityUI and stops. For example, setTimes(3) then beginRun
 * shows 2 at once, then 1, then 0 and notifies. One more posted run then only removes callbacks.
 */
package com.yy.ent.cherry.ext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;

public class TimerTextView extends TextView implements Runnable {

    private boolean run = false;
    private long msecond;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(long times) {
        msecond = times;

    }

    private void ComputeTime() {
        msecond--;
        if (msecond < 1) {
            Cherry.notityUI("startRecord");
            stopRun();
        }

    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        run = true;
        run();
    }

    /**
     * Clearing the flag does not cancel the pending post; the next run sees false and removes its
     * callbacks.
     */
    public void stopRun() {
        run = false;
    }

    @Override
    public void run() {

        if (run) {
            ComputeTime();
            setText("" + msecond);
            postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
        }

    }
}
