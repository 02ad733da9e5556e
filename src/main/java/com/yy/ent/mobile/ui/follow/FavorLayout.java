/*
 * Animates heart icons. Each addFavor() call adds an ImageView and drives it with a ValueAnimator
 * along a cubic Bezier from the start point to a random spot on the top edge, fading it on the way
 * and removing it at the end. postNext() schedules countdownTask on a main-thread handler, once
 * and HEART_INTERVAL later, and only while running is true and pendingCount is positive. pause()
 * and onDetachedFromWindow() cancel that callback, and resume() schedules it again.
 */
package com.yy.ent.mobile.ui.follow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.ent.show.ui.R;

import java.util.Random;

/**
 * Hearts that rise from a start point to the top edge along a random Bezier curve and fade out.
 * addFavor() sends one heart at once; pendingCount hearts more go out one by one (CountdownTask)
 * while the layout runs, which pause()/resume() switch.
 */
public class FavorLayout extends RelativeLayout {

	private static final long HEART_DURATION = 2000L;
	private static final long HEART_INTERVAL = 300L;

	/** Hearts still to send through CountdownTask. */
	long pendingCount = 0;
	/**
	 * Starts as true, so postNext() can schedule before any resume() call.
	 */
	boolean running = true;

	/**
	 * Bound to the main looper, so countdownTask always runs on the UI thread even if postNext()
	 * is called from another thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable countdownTask = new CountdownTask(this);
	private final Random random = new Random();
	private final Drawable heart;
	/**
	 * -1 means unset; any negative value makes addFavor() fall back to the bottom centre.
	 */
	private float startX = -1;
	private float startY = -1;

	public FavorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		heart = getResources().getDrawable(R.drawable.icon_like_mine);
	}

	/** Where the next hearts start, in this layout's coordinates. */
	public void setFavorPosition(float x, float y) {
		startX = x;
		startY = y;
	}

	/**
	 * Same as setFavorPosition().
	 */
	public void setStartPoint(float x, float y) {
		setFavorPosition(x, y);
	}

	public void resume() {
		running = true;
		postNext();
	}

	public void pause() {
		running = false;
		handler.removeCallbacks(countdownTask);
	}

	void postNext() {
		// Removing first keeps at most one countdownTask queued, so repeated calls do not stack
		// timers.
		handler.removeCallbacks(countdownTask);
		if (running && pendingCount > 0) {
			// Nothing is scheduled when pendingCount is zero or the layout is paused; the task
			// runs again only after a later postNext() call.
			handler.postDelayed(countdownTask, HEART_INTERVAL);
		}
	}

	public void addFavor() {
		// Read at call time. Before the first layout pass both values are 0, and the Math.max
		// guards below turn that into a bound of 1, so nextInt never receives 0.
		int width = getWidth();
		int height = getHeight();
		final ImageView heartView = new ImageView(getContext());
		heartView.setImageDrawable(heart);
		addView(heartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// without a start point the hearts rise from the bottom centre
		PointF start = new PointF(startX >= 0 ? startX : width / 2f, startY >= 0 ? startY : height);
		// End x is anywhere across the width; end y is the top edge.
		PointF end = new PointF(random.nextInt(Math.max(1, width)), 0);
		// control1 falls between start.y/2 and start.y, and control2 between 0 and start.y/2.
		// Example: start.y = 800 puts control1.y in 400..800 and control2.y in 0..400.
		PointF control1 = new PointF(random.nextInt(Math.max(1, width)), start.y / 2 + random.nextInt(Math.max(1, (int) start.y / 2 + 1)));
		PointF control2 = new PointF(random.nextInt(Math.max(1, width)), random.nextInt(Math.max(1, (int) start.y / 2 + 1)));

		// The animator passes its start and end points to BezierEvaluator with each fraction; the
		// two control points are fixed for this heart.
		ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
		animator.setDuration(HEART_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF point = (PointF) animation.getAnimatedValue();
				// Centres the heart on the curve point. Its width and height are 0 until the view
				// is laid out, so the earliest frames place its corner at the point.
				heartView.setX(point.x - heartView.getWidth() / 2f);
				heartView.setY(point.y - heartView.getHeight() / 2f);
				// Alpha falls linearly with the fraction: 1 at the start and 0 at the end.
				heartView.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Each heart removes its own view when its animation ends, so finished hearts do
				// not pile up as children.
				removeView(heartView);
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the queued countdown when the layout leaves the window; running and pendingCount
		// keep their values.
		handler.removeCallbacks(countdownTask);
	}
}
