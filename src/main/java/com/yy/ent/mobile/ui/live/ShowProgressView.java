/*
 * Draws one rectangle from the left edge whose width follows the two long values. Each setter
 * stores its value and calls invalidate, so onDraw runs again with the new width.
 */
package com.yy.ent.mobile.ui.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yy.ent.show.ui.R;

/**
 * Thin bar of a live show's time: the filled part is progress / maxProgress of the width.
 */
public class ShowProgressView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private long maxProgress;
	private long progress;

	public ShowProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.app_theme));
	}

	public void setMaxProgress(long maxProgress) {
		this.maxProgress = maxProgress;
		invalidate();
	}

	public void setProgress(long progress) {
		this.progress = progress;
		invalidate();
	}

	/** Filled width for the current progress, 0 while no maximum is set. */
	float filledWidth() {
		// A zero or negative maximum would divide by zero or flip the sign, so nothing is filled.
		if (maxProgress <= 0) {
			return 0;
		}
		// Progress is clamped into 0..maxProgress before scaling. For example, width 300, progress
		// 50 and max 200 give 75; progress 250 gives the full 300, and a negative progress gives
		// 0.
		return getWidth() * Math.max(0, Math.min(progress, maxProgress)) / (float) maxProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, filledWidth(), getHeight(), paint);
	}
}
