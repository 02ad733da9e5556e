/*
 * Draws a round progress wheel: a rim circle, a progress arc, a filled inner circle and centered
 * multi-line text. onSizeChanged fits a square into the view and builds the inner rect, circle
 * radius and paints that onDraw reads. setProgress turns value over max into a whole percent, an
 * angle and a label, then redraws through the handler.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.show.ui.R;

public class YPProgress extends View {

	private int viewWidth = 0;
	private int viewHeight = 0;

	private int radius = 100;
	private int circleRadius = 80;

	private int sweepAngle = 60;
	private int barWidth = 20;
	private int textSize = 20;

	private int topPadding = 5;
	private int bottomPadding = 5;
	private int leftPadding = 5;
	private int rightPadding = 5;

	private int barColor = 0xAA000000;
	private int circleColor = 0x00000000;
	private int rimColor = 0xAADDDDDD;
	private int textColor = 0xff000000;

	private Paint barPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint textPaint = new Paint();

	private RectF outerRect = new RectF();
	private RectF innerRect = new RectF();

	private int spinSpeed = 2;
	private int spinDelay = 0;
	/**
	 * Handler() binds to the looper of the thread building the view, so invalidate runs on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	/**
	 * Reads the ProgressWheel style attributes.
	 */
	public YPProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Values are read by index in the ProgressWheel array, with the fields as defaults.
		// rimWidth, text and lines are initialized before this body runs, even though they are
		// declared later.
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressWheel);

		barWidth = (int) attributes.getDimension(10, barWidth);
		rimWidth = (int) attributes.getDimension(5, rimWidth);
		spinSpeed = (int) attributes.getDimension(6, spinSpeed);
		spinDelay = attributes.getInteger(7, spinDelay);
		if(spinDelay<0){
			spinDelay = 0;
		}
		barColor = attributes.getColor(3, barColor);
		sweepAngle = (int) attributes.getDimension(11, sweepAngle);
		textSize = (int) attributes.getDimension(2, textSize);
		textColor = attributes.getColor(1, textColor);
		if (attributes.hasValue(0)) {
			setText(attributes.getString(0));
		}
		rimColor = attributes.getColor(4, rimColor);
		circleColor = attributes.getColor(8, circleColor);
		attributes.recycle();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		this.viewWidth = w;
		this.viewHeight = h;
		// For a 200 by 120 view the side is 120 and xPad is 80, so 40 goes to each of left and
		// right.
		int len = Math.min(viewWidth, viewHeight);
		int xPad = viewWidth - len;
		int yPad = viewHeight - len;
		// Uses super because the overrides below return these values and would add the offset
		// again.
		topPadding = super.getPaddingTop() + yPad/2;
		bottomPadding = super.getPaddingBottom()+ yPad/2;
		leftPadding = super.getPaddingLeft()+ xPad/2;
		rightPadding = super.getPaddingRight()+xPad/2;
		
		outerRect = new RectF(leftPadding , topPadding , viewWidth - rightPadding, viewHeight - bottomPadding);
		innerRect = new RectF(leftPadding + barWidth, topPadding + barWidth 
					, viewWidth - rightPadding - barWidth, viewHeight - bottomPadding  - barWidth);
		
		// Width 200, no padding and barWidth 20 give radius 90 and circleRadius 71.
		radius = (viewWidth - rightPadding - barWidth)/2;
		circleRadius = radius - barWidth + 1;
		
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
		
		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);

		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);

		invalidate();
	}

	private String text = "";
	private String[] lines = new String[0];
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawArc(innerRect, 360, 360, false, rimPaint);
		// While spinning, a sweepAngle segment is drawn from progressAngle; otherwise the arc
		// grows clockwise from the top.
		if (spinning) {
			canvas.drawArc(innerRect, progressAngle - 90, sweepAngle, false,
					barPaint);
		} else {
			canvas.drawArc(innerRect, -90, progressAngle, false, barPaint);
		}

		canvas.drawCircle(innerRect.width()/2 + rimWidth + leftPadding, innerRect.height()/2 + rimWidth + topPadding, circleRadius, circlePaint);
		
		int i = 0;
		for(String line:lines){
			if(!FP.empty(line)){
				float tw = textPaint.measureText(line) / 2;
				// Baselines step by textSize and shift up by half the span: two lines at size 20
				// sit at h/2-10 and h/2+10. Empty lines don't advance i.
				canvas.drawText(line, this.getWidth() / 2 - tw , this.getHeight() / 2 + textSize * i -((lines.length -1) * (textSize/2)), textPaint);
				i++;
			}
		}
	}

	boolean spinning = false;
	private int rimWidth = 20;
	float progressAngle = 0;

	public final void setProgress(int value) {
		spinning = false;

		// 37 of 120 is 30.8%, rounded to 31, giving 111.6 degrees; while max is still 0 the
		// division yields NaN or infinity.
		progressAngle = Math.round((float) value / max * 100) * 3.6F;
		this.setText(Math.round((float) value / max * 100) + "%");
		// The redraw goes through the handler instead of calling invalidate directly, so it runs
		// on the handler's looper and not on the caller's thread.
		handler.sendEmptyMessage(0);
	}

	public final void setProgressNoText(int value) {
		spinning = false;

		progressAngle = Math.round((float) value / max * 100) * 3.6F;
		handler.sendEmptyMessage(0);
	}

	int max;

	public final void setMax(int max) {
		this.max = max;
		// Leaves progressAngle as it is.
		this.setText("0%");
	}
	
	public final void setText(String text){
		this.text = text;
		// split drops trailing empty strings, and a null text throws.
		this.lines = this.text.split("\n");
	}

	/**
	 * These getters report the square-centering padding from onSizeChanged.
	 */
	@Override
	public int getPaddingTop() {
		return topPadding;
	}

	@Override
	public int getPaddingBottom() {
		return bottomPadding;
	}

	@Override
	public int getPaddingLeft() {
		return leftPadding;
	}

	@Override
	public int getPaddingRight() {
		return rightPadding;
	}

}
