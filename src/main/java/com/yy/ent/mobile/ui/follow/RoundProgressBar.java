/*
 * Draws a faint full ring and, over it, an arc in the theme colour that sweeps progress/MAX of a
 * full turn. setProgress() may run off the UI thread: it clamps the value, stores it under the
 * object lock and posts an invalidate. onDraw() reads the value through the synchronized getter.
 */
package com.yy.ent.mobile.ui.follow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yy.ent.show.ui.R;

/**
 * Ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class RoundProgressBar extends View {

	public static final int MAX = 100;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 3dp stroke is converted to pixels, e.g. 9 px on a density-3 screen.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(stroke);
		ringPaint.setColor(0x66FFFFFF);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setColor(getResources().getColor(R.color.app_theme));
	}

	/** Back to an empty ring. */
	public void init() {
		setProgress(0);
	}

	public synchronized int getProgress() {
		return progress;
	}

	/** Clamped to 0..MAX; callable from any thread. */
	public synchronized void setProgress(int progress) {
		// Example: -5 is stored as 0 and 130 as 100.
		this.progress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the oval by half the stroke width so the ring is not clipped at the view's edges.
		float half = ringPaint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawOval(oval, ringPaint);
		// An angle of -90 degrees is 12 o'clock; progress 25 sweeps 360 * 25 / 100 = 90 degrees.
		canvas.drawArc(oval, -90, 360f * getProgress() / MAX, false, progressPaint);
	}
}
