/*
 * Circular image that can spin and draw a progress arc. startRing builds a one-second rotation and
 * a Timer running RingAnimationTask each second; the Handler restarts the rotation per message
 * while animating is set. stopRing clears that flag and cancels both under the lock handleMessage
 * also takes.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.show.ui.R;

import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RingImageView extends CircleImageView{
	
	boolean started = false;
	private int progress = 0;
	boolean enabled = true;
	boolean animating = false;
	private Timer timer;
	RotateAnimation rotateAnimation;
	private Context context;
	private Paint paint;
	private Lock lock = new ReentrantLock();
	
	final void acquireLock() {
		lock.lock();
	}

	final void releaseLock() {
		lock.unlock();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			acquireLock();
			if (true == animating) {
			setAnimation(rotateAnimation);
			rotateAnimation.startNow();
		}
			releaseLock();
		}
	};
	
	/**
	 * 1000 ms serves as both spin length and timer period, so each restart comes about as the last
	 * spin ends.
	 */
	public static int getAnimationDuration() {
		return 1000;
	}
	
	public final void startRing() {
		enabled = true;
		timer = new Timer();
		// Spins 0 to 355 degrees about the centre; fill-after holds the final angle until the next
		// restart.
		rotateAnimation = new RotateAnimation(0, 355, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(getAnimationDuration());
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatCount(0);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		
		animating = true;
		// The timer's first run, at once, starts the spin on the UI thread (callers run on a worker).
		timer.schedule(new RingAnimationTask(this), 0, getAnimationDuration());
	}
	
	public final void stopRing() {
		acquireLock();
		animating = false;
		if (timer != null) {
			timer.cancel();
		}
		if (rotateAnimation != null) {
			rotateAnimation.cancel();
		}
		
		releaseLock();
	}
	
	public final void enable() {
		enabled = true;
	}
	
	public final void disable() {
		enabled = false;
	}
	
	public final void setProgress(int progress) {
		this.progress = progress;
	}
	
	public RingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	public RingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	@Override
	public void setImageResource(int resId) {
		// While disabled, images set here are dropped; setPlayIcon calls the superclass to bypass
		// this.
		if (enabled) {
			super.setImageResource(resId);
		}
	}
	
	public final void setPlayIcon(){
		super.setImageResource(R.drawable.play);
	}
	
	/**
	 * Returns density × value + 0.5 without truncating; at density 2.0, 4.5 dp gives 9.5.
	 */
	private static float dpToPx(Context context, float px) {
		return context.getResources().getDisplayMetrics().density * px + 0.5f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// draw ring
		if (progress > 1 && enabled) {
			// The arc starts at -90°, the top, and sweeps progress degrees clockwise; 180 draws
			// the right half.
			float strokeWidth = dpToPx(context, 4.5f);
			paint.setAntiAlias(true);
			paint.setColor(Color.rgb(255, 213, 4));
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);
			
			RectF rectF = new RectF();
			// Bounds span 2.7 to 37.3 dp; at density 2.0, left is 5.9 px and right is 75.1 px.
			rectF.left = dpToPx(context, 2.7f);
			rectF.top = dpToPx(context, 2.7f);
			rectF.right = dpToPx(context, 37.3f);
			rectF.bottom = dpToPx(context, 37.3f);
			canvas.drawArc(rectF, -90, progress, false, paint);
		}
	}
	
}
