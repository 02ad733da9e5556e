/*
 * A slide toggle drawn from four bitmaps: on and off backgrounds, each with its own thumb. The
 * background is centred horizontally in the view. Touches move currentX and set the pressed state,
 * and onDraw takes the background, the thumb image and the thumb position from those values. A
 * finger lift settles the checked state and reports it to the registered listener. setChecked
 * changes the state without calling the listener.
 */
package com.yy.ent.mobile.ui.follow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.yy.ent.show.ui.R;

public class WiperSwitch extends View implements View.OnTouchListener {

	private boolean pressed = false;
	private boolean checked = false;
	private Bitmap bgOff;
	private Bitmap bgOn;
	private Bitmap thumbOff;
	private Bitmap thumbOn;
	/**
	 * The latest finger x in view coordinates; onDraw also reads it when no finger is down.
	 */
	private float currentX;
	private float downX;
	private int viewWidth;
	private int viewHeight;

	private OnToggleListener listener;

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		bgOff = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.follow_follow_bg_icon_gz);
		bgOn = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.follow_follow_bg_icon_tz);

		thumbOff = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.follow_follow_bg_icon_gz_up);
		thumbOn = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(), R.drawable.follow_follow_bg_icon_tz_up);
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float y = 0;
		// The on background is chosen while currentX is left of half the background width, and the
		// off background otherwise; the same test picks the thumb image below.
		if (currentX < bgOff.getWidth() / 2){
			canvas.drawBitmap(bgOn, (viewWidth - bgOff.getWidth()) / 2, y, paint);
		}else{
			canvas.drawBitmap(bgOff, (viewWidth - bgOff.getWidth()) / 2, y , paint);
		}
		float newLeft = 0;
		if (pressed) {
			// While pressed, the thumb is centred under the finger and stops at the background
			// width; when released it sits at the right end if checked, otherwise at 0.
			if (currentX >= bgOff.getWidth()) {
				newLeft = bgOff.getWidth() - thumbOff.getWidth() / 2;
			} else {
				newLeft = currentX- thumbOff.getWidth() / 2;
			}
		} else {
			if (checked) {
				newLeft = bgOff.getWidth() - thumbOff.getWidth();
			}
		}
		// Keeps the thumb inside the background: with a background of 100 and a thumb of 40,
		// newLeft stays between 0 and 60.
		if (newLeft < 0) {
			newLeft=0;
		} else if (newLeft > bgOff.getWidth() - thumbOff.getWidth()) {
			newLeft = bgOff.getWidth() - thumbOff.getWidth();
		}
		if (currentX < bgOff.getWidth() / 2){
			canvas.drawBitmap(thumbOff, newLeft + (viewWidth - bgOff.getWidth()) / 2, (bgOff.getHeight() - thumbOff.getHeight()) / 2, paint);
		}else{
			canvas.drawBitmap(thumbOn, newLeft + (viewWidth - bgOff.getWidth()) / 2, (bgOff.getHeight() - thumbOn.getHeight()) / 2, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down event right of the background's right edge or below its height returns false,
			// so this gesture sends no further events here and nothing changes.
			if (event.getX() > (viewWidth - bgOff.getWidth()) / 2
					+ bgOn.getWidth()
					|| event.getY() > bgOn.getHeight()) {
				return false;
			}
			pressed = true;
			downX = event.getX();
			currentX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			// Lifting in the left half turns an unchecked switch on, and lifting in the right half
			// turns a checked switch off.
			if (!checked && currentX <= viewWidth / 2){
				checked = true;
				if (listener != null)
					listener.onToggle(this, checked);
			}else if (checked && currentX >= viewWidth / 2){
				checked = false;
				if (listener != null)
					listener.onToggle(this, checked);
			}else
			{
				// In the other cases the lift position against the background midpoint decides;
				// with viewWidth 200, background 100 and thumb 40, a lift at x 120 passes the test
				// against 100, so the switch is checked and currentX becomes 50 + 100 − 40 = 110.
				if (event.getX() >= (viewWidth - bgOff.getWidth()) / 2 + bgOff.getWidth() / 2){
					checked = true;
					currentX = (viewWidth - bgOff.getWidth())
							/ 2 + bgOff.getWidth() -thumbOff.getWidth();
				}else{
					checked = false;
					currentX = (viewWidth - bgOff.getWidth())
							/ 2;
				}
				// Here the listener is called even if checked has not changed.
				if (listener != null)
					listener.onToggle(this, checked);
			} 
			break;
		default:
			break;
		}
		// Each handled event redraws and is consumed.
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stores the view size; onDraw and onTouch centre the background with viewWidth.
		viewWidth = w;
		viewHeight = h;
	}

	public final void setOnToggleListener(OnToggleListener listener) {
		this.listener = listener;
	}

	public final void setChecked(boolean checked) {
		if (checked){
			// Moves currentX to one side so onDraw picks the matching bitmaps; the listener is not
			// notified.
			currentX = bgOn.getWidth();
		}else{
			currentX = 0;
		}
		this.checked = checked;
		invalidate();
	}

	public interface OnToggleListener {
		void onToggle(WiperSwitch wiperSwitch, boolean on);
	}

}
