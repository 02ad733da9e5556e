/*
 * Draws rising praise bitmaps on a transparent surface above the other views, each one swaying
 * sideways on a sine curve. surfaceCreated starts a DrawThread that repeatedly locks the canvas,
 * calls onDraw and posts the frame, and surfaceDestroyed stops it and waits for it to finish. The
 * items list is shared between threads and guarded by its own monitor. onDraw copies it into
 * drawingItems before drawing, so it can remove finished items from items while iterating over the
 * copy. Alpha and scale depend on each item's height on the surface.
 */
package com.yy.ent.mobile.ui.follow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

import java.util.LinkedList;
import java.util.Random;

public class FavorSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * A negative value means the density has not been read yet; dpToPx loads it on first use.
	 */
	private float density = -1f;
	private int mWidth;
	private int mHeight;
	private SurfaceHolder holder;
	private DrawThread drawThread;
	private Random random = new Random();
	/**
	 * A per-frame snapshot that only the drawing thread touches.
	 */
	private final LinkedList<FavorItem> drawingItems = new LinkedList<>();
	/**
	 * The live set of items, read and changed only while holding its lock.
	 */
	private final LinkedList<FavorItem> items = new LinkedList<>();
	private int[] praiseResIds;
	private Bitmap[] bitmaps;
	private Paint paint;

	final class FavorItem{
		public Bitmap bitmap;
		final class Position{
			public int x;
			public int y;
		}
		public Position position;
		/**
		 * amplitude, frequency, phase and originX define the horizontal sway; see onDraw.
		 */
		public float amplitude;
		public double frequency;
		public double phase;
		public float originX;
		public float scale;
	}

	public FavorSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.addCallback(this);
		// Places the surface above the window and makes it translucent, so only the bitmaps show
		// over the content beneath.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		paint = new Paint();
		praiseResIds = new int[] { R.drawable.praise_eight, R.drawable.praise_one, R.drawable.praise_third,
				R.drawable.praise_two, R.drawable.praise_five, R.drawable.praise_four, R.drawable.praise_seven,
				R.drawable.praise_six };
		bitmaps = new Bitmap[praiseResIds.length];
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		drawThread = new DrawThread(holder, this);
		drawThread.setRunning(true);
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Clears the loop flag, then keeps calling join until it succeeds even after an
		// interruption, so the thread no longer draws once the surface is gone.
		drawThread.setRunning(false);
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				MLog.error("FavorSurfaceView", e);
			}
		}
	}

	final class DrawThread extends Thread {
		private SurfaceHolder holder;
		private FavorSurfaceView view;
		private boolean running = true;

		public DrawThread(SurfaceHolder holder, FavorSurfaceView view) {
			this.holder = holder;
			this.view = view;
		}

		@SuppressLint("WrongCall")
		@Override
		public final void run() {
			while (running) {
				Canvas c = null;
				try {
					// lockCanvas may return null; onDraw skips a null canvas, and the finally
					// block posts only a canvas that was actually locked.
					c = this.holder.lockCanvas();
					synchronized (this.holder) {
						view.onDraw(c);
					}
				} finally{
					if (c != null) {
						this.holder.unlockCanvasAndPost(c);
					}
				}
			}

		}

		public final void setRunning(boolean running) {
			this.running = running;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas != null) {
			// Clears the previous frame to transparent pixels instead of painting over it.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			drawingItems.clear();
			synchronized (items) {
				FavorSurfaceView.this.drawingItems.addAll(items);
			}
			for (FavorItem item : drawingItems) {
				final FavorItem.Position position = item.position;
				// fade in while leaving the bottom quarter, fade out in the top quarter
				if (position.y < mHeight * 0.25) {
					if (position.y < 0) {
						paint.setAlpha(0);
					} else {
						paint.setAlpha((int) (position.y * 1020f / mHeight));
					}
				} else if(position.y > mHeight * 0.75 && position.y < mHeight){
					// In the bottom quarter, y = 875 with mHeight 1000 gives (1 − 0.875) × 1020 =
					// 127; y at or below the surface bottom falls through to full alpha.
					paint.setAlpha((int) ((1f - position.y * 1f / mHeight) * 1020));
				}else {
					paint.setAlpha(255);
				}
				if (position.y < mHeight && position.y > mHeight * 0.75) {
					// The scale grows from 0.5 at the bottom edge to 1.0 at three quarters of the
					// height, pivoting on the bottom centre; with mHeight 1000 and y 900, the
					// integer 200 divided by 1000 plus 0.5 gives 0.7.
					item.scale = 0.5f + (mHeight - position.y) * 2/ (float) mHeight;
					canvas.scale(item.scale, item.scale, mWidth / 2, mHeight);
				}else{
					canvas.scale(1f, 1f);
				}
				canvas.drawBitmap(item.bitmap, position.x, position.y, paint);
				// Moves the item up by 2 dp each frame, then sets x from the new y so the sway
				// follows the height.
				position.y -= dpToPx(2);
				// sway sideways along a sine curve while rising
				position.x = (int) (item.originX - (float) Math.sin(item.phase + item.frequency * position.y) * item.amplitude);
				MLog.info(
						"FavorSurfaceView",
						"mWidth=" + mWidth + ",mHeight=" + mHeight
								+ ",curent x=" + position.x + ",current y="
								+ position.y);
				// Once an item is more than 20 dp above the top it is dropped from the live list,
				// under its lock; the snapshot being iterated is left unchanged.
				if (position.y < -dpToPx(20)) {
					synchronized (items) {
						items.remove(item);
					}
				}
			}
		}
	}

	/**
	 * Rounds to the nearest pixel; with density 1.5 and 2 dp, 3.0 + 0.5 truncates to 3.
	 */
	private int dpToPx(float dp) {
		if (density < 0)
			density = getResources().getDisplayMetrics().density;
		return (int) (density * dp + 0.5f);
	}
}
