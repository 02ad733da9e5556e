/*
 * Floats heart icons up from the bottom center of the layout along random cubic Bézier curves.
 * addFavors adds to a pending count and posts FavorBurstTask on a main-thread handler; each run
 * shows one heart and reposts itself 250–469 ms later until the count reaches zero, and reset
 * cancels the pending post and clears the count. Each heart is a pooled image view that is added
 * as a child, grown and faded in, moved along its curve while fading out, then removed so the pool
 * can reuse it.
 */
package com.yy.ent.mobile.ui.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.show.ui.R;

import java.util.Random;

public class FavorLayout extends RelativeLayout {
    /**
     * Intrinsic size of the mine drawable, used for every heart's layout size and for path
     * offsets.
     */
    int mineWidth;
    int mineHeight;
    int viewWidth;
    int viewHeight;
    private Drawable mineDrawable;
    Drawable[] likeDrawables = new Drawable[8];
    /**
     * Shared params that place each heart at the bottom center; the curve animator then moves it
     * with setX and setY.
     */
    RelativeLayout.LayoutParams mineLayoutParams;

    /**
     * 每隔250~469 ms出心
     */
    Handler handler;

    boolean running = true;
    Random random = new Random();

    Runnable burstTask = new FavorBurstTask(this);

    /**
     * Hearts still to show; addFavors adds to it and each burst subtracts one.
     */
    long remainingBursts = 0L;

    Interpolator[] interpolators;
    ImageViewPool imageViewPool;

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        likeDrawables[0] = getResources().getDrawable(R.drawable.icon_like_1);
        likeDrawables[1] = getResources().getDrawable(R.drawable.icon_like_2);
        likeDrawables[2] = getResources().getDrawable(R.drawable.icon_like_3);
        likeDrawables[3] = getResources().getDrawable(R.drawable.icon_like_4);
        likeDrawables[4] = getResources().getDrawable(R.drawable.icon_like_5);
        likeDrawables[5] = getResources().getDrawable(R.drawable.icon_like_6);
        likeDrawables[6] = getResources().getDrawable(R.drawable.icon_like_7);
        likeDrawables[7] = getResources().getDrawable(R.drawable.icon_like_8);
        mineDrawable = getResources().getDrawable(R.drawable.icon_like_mine);
        mineHeight = mineDrawable.getIntrinsicHeight();
        mineWidth = mineDrawable.getIntrinsicWidth();
        mineLayoutParams = new RelativeLayout.LayoutParams(mineWidth, mineHeight);
        mineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        interpolators = new Interpolator[1];
        interpolators[0] = new LinearInterpolator();
        // Bound to the main looper so bursts run on the UI thread, where views are added.
        handler = new Handler(Looper.getMainLooper());
        imageViewPool = ImageViewPool.create(getContext());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached size, zero until the first measure.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    // adds one heart and animates it up along a random bezier path
    void showFavor() {
        // Skipped until measured, because the random bounds below need a positive width and
        // height.
        if (viewWidth != 0 && viewHeight != 0) {
            // A pooled view counts as free only while it has no parent; addView below gives it one
            // until AnimationEndRemover removes it.
            RecycleImageView imageView = imageViewPool.obtainView();
            imageView.setImageDrawable(likeDrawables[random.nextInt(likeDrawables.length)]);
            imageView.setLayoutParams(mineLayoutParams);
            imageView.setTranslationX(0f);
            imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            addView(imageView);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.2f, 1f);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0f, 1f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0f, 1f);
            // Entry phase: over 300 ms the heart grows from 0, fades from 0.2 to 1 and rises half
            // the icon height.
            ObjectAnimator translateYAnim = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, mineHeight / 2f, 0f);
            AnimatorSet enterAnim = new AnimatorSet();
            enterAnim.setDuration(300);
            enterAnim.setInterpolator(new LinearInterpolator());
            enterAnim.playTogether(alphaAnim, scaleXAnim, scaleYAnim, translateYAnim);
            enterAnim.setTarget(imageView);
            // The path runs from the bottom center to y = 0. The end x is random(w) + random(2w/3)
            // - random(2w/3); with w = 900 it ranges from -599 to 1498, so a heart can leave the
            // sides. The control points come from the upper fifth and upper half of the height.
            ValueAnimator bezierAnim = ValueAnimator.ofObject(
                    new BezierEvaluator(randomStartPoint(5), randomStartPoint(2)),
                    new PointF((viewWidth - mineWidth) / 2, viewHeight - mineHeight),
                    new PointF(
                            random.nextInt(viewWidth) + random.nextInt(viewWidth * 2 / 3)
                                    - random.nextInt(viewWidth * 2 / 3), 0));
            bezierAnim.addUpdateListener(new PositionUpdateListener(imageView));
            bezierAnim.setTarget(imageView);
            bezierAnim.setDuration(4000);

            AnimatorSet animSet = new AnimatorSet();
            animSet.playSequentially(enterAnim);
            animSet.playSequentially(enterAnim, bezierAnim);
            // The array holds a single linear interpolator, so the choice always picks it.
            animSet.setInterpolator(interpolators[random.nextInt(interpolators.length)]);
            animSet.setTarget(imageView);
            animSet.addListener(new AnimationEndRemover(imageView));
            animSet.start();
        }
    }

    public void reset() {
        handler.removeCallbacks(burstTask);
        remainingBursts = 0;
    }

    public void addFavors(int count) {
        remainingBursts += count;
        // scheduleNextBurst cancels any pending post before posting, so repeated calls keep one
        // chain and delay its next heart instead of starting parallel chains.
        scheduleNextBurst();
    }

    void scheduleNextBurst() {
        handler.removeCallbacks(burstTask);
        // nextInt(220) yields 0–219, so the delay is 250–469 ms.
        handler.postDelayed(burstTask, random.nextInt(220) + 250);
    }

    /**
     * Cubic Bézier (1-t)^3 P0 + 3(1-t)^2 t P1 + 3(1-t) t^2 P2 + t^3 P3, with the start and end
     * points from the animator and fixed control points. At t = 0.5 the weights are 0.125, 0.375,
     * 0.375 and 0.125.
     */
    public final class BezierEvaluator implements TypeEvaluator {
        private PointF controlPoint1;
        private PointF controlPoint2;

        public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public final Object evaluate(float t, Object startValue, Object endValue) {
            PointF startPoint = (PointF) startValue;
            PointF endPoint = (PointF) endValue;
            float oneMinusT = 1 - t;
            PointF point = new PointF();
            point.x = oneMinusT * oneMinusT * oneMinusT * startPoint.x
                    + 3 * oneMinusT * oneMinusT * t * controlPoint1.x
                    + 3 * oneMinusT * t * t * controlPoint2.x
                    + t * t * t * endPoint.x;
            point.y = oneMinusT * oneMinusT * oneMinusT * startPoint.y
                    + 3 * oneMinusT * oneMinusT * t * controlPoint1.y
                    + 3 * oneMinusT * t * t * controlPoint2.y
                    + t * t * t * endPoint.y;

            return point;
        }
    }

    /**
     * x is random in [0, w - mw/3); y is random in [0, h - mh/2) divided by divider with integer
     * division. For example, h = 1600, mh = 100 and divider 5 give 0–309.
     */
    final PointF randomStartPoint(int divider) {
        PointF point = new PointF();
        point.x = random.nextInt(viewWidth - mineWidth / 3);
        point.y = random.nextInt(viewHeight - mineHeight / 2) / divider;
        return point;
    }

    private final class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View targetView;

        public PositionUpdateListener(View target) {
            targetView = target;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            PointF point = (PointF) animation.getAnimatedValue();
            targetView.setX(point.x);
            targetView.setY(point.y);
            // Over the second half of the path, alpha falls linearly from 1 to 0; at fraction 0.75
            // it is 0.5.
            if (animation.getAnimatedFraction() > 0.5) {
                targetView.setAlpha(1 - (animation.getAnimatedFraction() - 0.5f) / 0.5f);
            }
        }
    }

    private final class AnimationEndRemover extends AnimatorListenerAdapter {

        private View targetView;

        public AnimationEndRemover(View view) {
            targetView = view;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The hardware layer is dropped before removal, so a reused view starts without it;
            // removal also frees the view for the pool.
            targetView.setLayerType(View.LAYER_TYPE_NONE, null);
            removeView(targetView);
        }
    }
}
