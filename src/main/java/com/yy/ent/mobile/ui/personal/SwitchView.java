/*
 * Draws an animated on/off toggle on a canvas and reports taps through OnSwitchListener.
 * onSizeChanged derives all geometry from the view size. Each onDraw paints the track, a white
 * inner shape that shrinks to reveal the green "on" colour, and a shadowed knob. It then lowers
 * switchProgress and touchProgress by 0.1 and keeps invalidating until both reach 0. A tap only
 * moves a resting switch (OFF or FULL_ON) to an intermediate state (TOUCHED or ON) and fires the
 * listener. setOpened or setOpenedWithDelay settle it at a rest state, and only opened survives
 * save and restore.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchView extends View {
	private final Paint paint                           = new Paint();
    private float startY, startX;
    private float endY, endX;
    private float scaleFactor;          //收缩背100%高度时的缩放因子
    private float centerX, centerY;
    private float offsetY;          //防止被裁切offsetY
    private final AccelerateInterpolator interpolator = new AccelerateInterpolator(2);
	private float switchProgress;       //开关进度：1->0,开->关
	private float touchProgress;        //触摸进度：1->0
    /**
     * Each onDraw subtracts this from both progress values, so a progress of 1 reaches 0 after 10
     * frames.
     */
    private static final float PROGRESS_STEP            = 0.1f;

    private int viewWidth, viewHeight;
    private float strokeWidth;
    private float knobSize;
    private float knobRadius;
    private float knobShadow;
    private float trackRight, trackLeft, trackTop, trackBottom;
    private float trackWidth, trackHeight;
    /**
     * Knob x offsets. One and two are 0 (left end), four is trackWidth - knobSize (right end), and
     * three is four minus knobShadow.
     */
    private float stateOnePos, stateTwoPos, stateThreePos, stateFourPos;//knob在各种状态下的位置
    private final Path trackPath = new Path();
    private final Path knobPath  = new Path();
    private final RectF knobRect = new RectF();
    private RadialGradient shadowGradient;
    //--------valid state--------
    private static final int STATE_OFF     = 1;      //滑块关 收缩背景关
    private static final int STATE_TOUCHED = 2;      //滑块开 收缩背景关
    private static final int STATE_ON      = 3;      //滑块关 收缩背景开
    private static final int STATE_FULL_ON = 4;      //滑块开 收缩背景开
    /**
     * onDraw picks the knob's path from state - lastState, so both must be updated together
     * through setState.
     */
    private int state = STATE_OFF;
    private int lastState = state;
    private boolean opened = false;//用来标记开or关,当状态为STATE_TOUCHED和STATE_ON时,不知道是开还是关了
    private OnSwitchListener listener;



    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A no-op default lets onTouchEvent call the listener without null checks.
        // setOnSwitchListener also rejects null.
        listener = new OnSwitchListener() {
            @Override
            public void onSwitchOn(View view) {
            }

            @Override
            public void onSwitchOff(View view) {
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always 65% of the given width and the spec mode is ignored. For example, width
        // 200 gives height 130.
        int height = (int) (width * 0.65F);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        startX = 0;
        startY = 0;
        endX = viewWidth;
        // Worked example for 200x130: endY=118.3 and offsetY=11.7. Then knobRadius=56.19,
        // knobShadow=11.24 and strokeWidth=5.92. Finally stateFourPos=81.7, stateThreePos=70.46
        // and scaleFactor=0.95.
        endY = viewHeight * 0.91f;
        trackWidth = endX - startX;
        trackHeight = endY - startY;
        centerX = (endX + startX) / 2f;
        centerY = (endY + startY) / 2f;
        offsetY = viewHeight - endY;
        trackTop = 0;
        trackLeft = 0;
        trackRight = endY;//圆形的滑块直径就等于endY，即当前view-padding的高度
        trackBottom = endY;
        knobSize = trackRight - trackLeft;
        knobRadius = ((endY - startY) / 2f) * 0.95f;
        knobShadow = knobRadius * 0.2f;
        strokeWidth = ((endY - startY) / 2f - knobRadius) * 2;
        stateFourPos = trackWidth - knobSize;
        stateTwoPos = 0;
        stateThreePos = stateFourPos - knobShadow;
        stateOnePos = 0;
        scaleFactor = 1.0f - strokeWidth / trackHeight;

        // The track is a stadium. Its left half-circle has diameter endY and is swept from 90 to
        // 270 degrees, and the right half-circle sits at endX - endY. close() joins them with
        // straight edges.
        RectF arcRect = new RectF(startX, startY, endY, endY);
        trackPath.arcTo(arcRect, 90, 180);
        arcRect.left = endX - endY;
        arcRect.right = endX;
        trackPath.arcTo(arcRect, 270, 180);
        trackPath.close();

        knobRect.left = trackLeft;
        knobRect.right = trackRight;
        knobRect.top = trackTop + strokeWidth / 2;
        knobRect.bottom = trackBottom - strokeWidth / 2;

        // The shadow shader fades from black at the knob centre to transparent at radius
        // knobSize/2.
        shadowGradient = new RadialGradient(knobSize / 2, knobSize / 2, (knobSize / 2),
                Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);

        // ON and FULL_ON both count as on, so the track turns green as soon as a tap leaves
        // FULL_ON for ON.
        boolean isOn = state == STATE_FULL_ON || state == STATE_ON;
        paint.setStyle(Style.FILL);
        paint.setColor(isOn ? 0xFF4BD763 : 0xFFE3E3E3);
        canvas.drawPath(trackPath, paint);

        // Both progresses decay before being used and are clamped at 0. AccelerateInterpolator(2)
        // then raises each to the fourth power, so 0.5 becomes 0.0625.
        switchProgress = switchProgress - PROGRESS_STEP > 0 ? switchProgress - PROGRESS_STEP : 0;
        touchProgress = touchProgress - PROGRESS_STEP > 0 ? touchProgress - PROGRESS_STEP : 0;
        float accSwitchProgress = interpolator.getInterpolation(switchProgress);
        float accTouchProgress = interpolator.getInterpolation(touchProgress);

        // At rest (progress 0) the white cover is full size times scaleFactor when off, leaving a
        // grey rim, and scale 0 when on. When on, its pivot also shifts right by stateFourPos +
        // knobRadius - centerX, so it shrinks toward the knob.
        float backgroundShrinkRate = isOn ? accSwitchProgress : 1 - accSwitchProgress;
        float backgroundShrinkScale = backgroundShrinkRate * scaleFactor;
        float backgroundShrinkOffsetXFactor = (isOn ? (1 - accSwitchProgress) : accSwitchProgress);
        float backgroundShrinkOffsetX = backgroundShrinkOffsetXFactor * (stateFourPos + knobRadius - centerX);
        canvas.save();
        canvas.scale(backgroundShrinkScale, backgroundShrinkScale, backgroundShrinkOffsetX + centerX, centerY);
        paint.setColor(Color.WHITE);
        canvas.drawPath(trackPath, paint);
        canvas.restore();

        canvas.save();
        float translateKnobX;
        //--------滑块轨迹--------
        switch (state - lastState) {
            case 1:
                if (state == STATE_TOUCHED)
                    translateKnobX = stateTwoPos - (stateTwoPos - stateOnePos) * accTouchProgress;
                else if (state == STATE_FULL_ON)
                    translateKnobX = stateFourPos - (stateFourPos - stateThreePos) * accTouchProgress;
                else translateKnobX = 0;
                break;
            case 2:
                if (state == STATE_FULL_ON)
                    translateKnobX = stateFourPos - (stateFourPos - stateTwoPos) * accTouchProgress;
                else if (state == STATE_FULL_ON)
                    translateKnobX = stateThreePos - (stateThreePos - stateOnePos) * accTouchProgress;
                else translateKnobX = 0;
                break;
            case 3:
                translateKnobX = stateFourPos - (stateFourPos - stateOnePos) * accTouchProgress;
                break;
            case -1:
                if (state == STATE_ON)
                    translateKnobX = stateThreePos + (stateFourPos - stateThreePos) * accTouchProgress;
                else if (state == STATE_OFF)
                    translateKnobX = stateOnePos + (stateTwoPos - stateOnePos) * accTouchProgress;
                else translateKnobX = 0;
                break;
            case -2:
                if (state==STATE_OFF)
                    translateKnobX = stateOnePos + (stateThreePos - stateOnePos) * accTouchProgress;
                else if (state == STATE_TOUCHED)
                    translateKnobX = stateTwoPos + (stateFourPos - stateTwoPos) * accTouchProgress;
                else translateKnobX = 0;
                break;
            case -3:
                translateKnobX = stateOnePos + (stateFourPos - stateOnePos) * accTouchProgress;
                break;
            default: //lastState==state
                translateKnobX = state == STATE_FULL_ON ? stateFourPos : state == STATE_ON ? stateThreePos : stateOnePos;
        }
        // Also moves down by offsetY so the first pass draws the shadow below the knob.
        canvas.translate(translateKnobX - stateOnePos, offsetY);

        //--------滑块形变--------
        float knobDeformPrgress = (state == STATE_ON || state == STATE_TOUCHED) ? (1 - accTouchProgress) : accTouchProgress;
        knobPath.reset();
        knobRect.left = trackLeft + strokeWidth / 2;
        knobRect.right = trackRight - strokeWidth / 2;
        knobPath.arcTo(knobRect, 90, 180);
        // Only the right arc moves, so the knob grows toward the right.
        knobRect.left = trackLeft + knobShadow * knobDeformPrgress + strokeWidth / 2;
        knobRect.right = trackRight + knobShadow * knobDeformPrgress - strokeWidth / 2;
        knobPath.arcTo(knobRect, 270, 180);
        knobPath.close();
        paint.setStyle(Style.FILL);
        paint.setColor(0xFF333333);
        // The first pass fills the knob shape with the radial shadow. The white knob is then drawn
        // offsetY higher so the shadow shows underneath.
        paint.setShader(shadowGradient);
        canvas.drawPath(knobPath, paint);

        paint.setShader(null);
        canvas.translate(0, -offsetY);
        // Shrinks the white knob slightly about the knob's centre so a shadow edge shows around
        // it.
        canvas.scale(0.98f, 0.98f, knobSize / 2, knobSize / 2);
        paint.setStyle(Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(knobPath, paint);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(strokeWidth * 0.5f);
        paint.setColor(isOn ? 0xFF4ADA60 : 0xFFBFBFBF);
        canvas.drawPath(knobPath, paint);

        canvas.restore();
        // The paint is reset after each frame, which is why onDraw sets anti-aliasing again at its
        // start.
        paint.reset();

        // Schedules the next frame only while either animation is still running.
        if (switchProgress > 0 || touchProgress > 0) invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are taken only at a rest state and only when at least one progress is 0.
        // ACTION_DOWN returns true so the view keeps receiving the rest of the gesture.
        if ((state == STATE_FULL_ON || state == STATE_OFF) && switchProgress * touchProgress == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    lastState = state;
                    if (state == STATE_OFF) setState(STATE_TOUCHED);
                    else if (state == STATE_FULL_ON) setState(STATE_ON);
                    touchProgress = 1;
                    invalidate();
                    // Off becomes TOUCHED and fires onSwitchOn, and on becomes ON and fires
                    // onSwitchOff. The view stays in that intermediate state until setOpened or
                    // setOpenedWithDelay settles it.
                    if (state == STATE_TOUCHED) listener.onSwitchOn(this);
                    else if (state == STATE_ON) listener.onSwitchOff(this);
                    break;
            }
        }

        // Reached for MOVE and UP and for every ignored event.
        return super.onTouchEvent(event);
    }

    void setState(int nextState) {
        // opened flips only on reaching FULL_ON or OFF. Intermediate states leave it as it was.
        if (!opened && nextState == STATE_FULL_ON) opened = true;
        else if (opened && nextState == STATE_OFF) opened = false;
        lastState = state;
        state = nextState;
        postInvalidate();
    }

    public final boolean isOpened() {
        return opened;
    }

    public final void setOpened(boolean on) {
        setState(on ? STATE_FULL_ON : STATE_OFF);
    }

    public final void setOpenedWithDelay(boolean on) {
        // opened reports the new value at once. The runnable is given this view and the target and
        // runs 300 ms later.
        opened = on;
        postDelayed(new SwitchStateRunnable(this, on), 300);
    }

    private synchronized void animateTo(int nextState) {
        // Only rest states are animated. switchProgress restarts only when crossing sides, for
        // example to FULL_ON after OFF or TOUCHED, while touchProgress restarts each time.
        if ((nextState == STATE_FULL_ON || nextState == STATE_OFF)) {
            if ((nextState == STATE_FULL_ON && (lastState == STATE_OFF || lastState == STATE_TOUCHED))
                    ||
                    (nextState == STATE_OFF && (lastState == STATE_FULL_ON || lastState == STATE_ON)))
                switchProgress = 1;
            touchProgress = 1;
            setState(nextState);
        }
    }

    /**
     * 设置监听器
     *
     * @param listener
     * @throws IllegalArgumentException 当listener非法时抛出
     */
    public final void setOnSwitchListener(OnSwitchListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("empty listener");
        this.listener = listener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the opened flag is saved. Intermediate states and animation progress are not.
        ss.isOpened = opened;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the parcelable came from onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        opened = ss.isOpened;
        // Restores directly to a rest state with no animation started.
        this.state = opened ? STATE_FULL_ON : STATE_OFF;
    }


    static final class SavedState extends BaseSavedState {
        private boolean isOpened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public final void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The boolean is stored as 1 or 0 after the superclass data, and the constructor below
            // reads it back in the same order.
            out.writeInt(isOpened ? 1 : 0);
        }

        private SavedState(Parcel in) {
            super(in);
            isOpened = 1 == in.readInt();
        }

        /**
         * Android rebuilds SavedState from a parcel through this field.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * SwitchView的事件监听器
     */
    public interface OnSwitchListener {
        /**
         * 开启事件
         *
         * @param view
         */
        void onSwitchOn(View view);

        /**
         * 关闭事件
         *
         * @param view
         */
        void onSwitchOff(View view);
    }
}
