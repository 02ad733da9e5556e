/*
 * Draws bitmap animations on a transparent SurfaceView kept on top, from a background thread that
 * runs while animations are queued. Each AnimationTask, or the IconAnimation builder wrapping one,
 * holds keyframes and a frame counter; start() queues it in pendingAnimations and starts an
 * AnimationThread if none is running. On each pass of about frameInterval milliseconds, the thread
 * takes the whole queue, clears the canvas, draws one computed frame per task and puts back the
 * tasks that have frames left. pendingAnimations and clearGeneration are reached under the view's
 * monitor, and endAllAnimation bumps clearGeneration so tasks in flight during a clear are
 * dropped, not requeued.
 */
package com.yy.ent.mobile.ui.tanmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yy.ent.cherry.util.log.MLog;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 图标动画显示组件
 */
public class IconAnimationView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Called on the animation thread after a task's last frame. It never fires for tasks with
     * repeatCount -1, for tasks skipped for lacking a bitmap or keyframes, or for tasks dropped by
     * endAllAnimation.
     */
    public static interface OnAnimationEndListener {
        public void onAnimationEnd(AnimationTask task);
    }

    /**
     * IconAnimation 结束回调（在动画线程上）
     */
    public static interface OnAnimationListener {
        public void onAnimationEnd(IconAnimation animation);
    }

    /**
     * 一帧绘制后的位置
     */
    public static final class IconFrameHolds {
        public final float x;
        public final float y;

        IconFrameHolds(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * 按时长从 x 起点平移到终点、y 固定的位图动画；frameCount 为总帧数，frameIndex 为已绘帧数
     */
    public class IconAnimation {
        public Bitmap target;
        public long duration;
        /**
         * Mirrors the task's repeatCount, so the task draws frameCount + 1 frames and frameIndex
         * runs from 0 up to frameCount.
         */
        public long frameCount;
        public long frameIndex;

        private final AnimationTask task;
        private OnAnimationListener listener;

        /**
         * Starts with the task's default of 40 repeats, giving a duration of 40 × 17 = 680 ms
         * until duration() is called.
         */
        public IconAnimation(Bitmap target) {
            this.target = target;
            task = new AnimationTask(target);
            task.icon = this;
            frameCount = task.repeatCount;
            duration = frameCount * frameInterval;
        }

        /**
         * Stored under key 0, which computeFrame reads as left, moving from 'from' on the first
         * frame to 'to' on the last.
         */
        public final IconAnimation x(float from, float to) {
            task.keyframes.put(0, new float[]{from, to});
            return this;
        }

        public final IconAnimation y(float y) {
            task.keyframes.put(1, new float[]{y});
            return this;
        }

        public final float[] getY() {
            return task.keyframes.get(1);
        }

        /**
         * Converts milliseconds to a frame count by integer division, never below 1: 1000 ms gives
         * 1000 / 17 = 58 repeats, and 10 ms gives 1. duration keeps the value passed in, not 58 ×
         * 17.
         */
        public final IconAnimation duration(long duration) {
            this.duration = duration;
            frameCount = task.repeatCount = Math.max(1, duration / frameInterval);
            return this;
        }

        public IconAnimation setListener(OnAnimationListener listener) {
            this.listener = listener;
            // A null listener clears the task's listener; otherwise the task gets an adapter that
            // reports this IconAnimation in place of the task, reading the listener field when the
            // end arrives.
            task.setListener(listener == null ? null : new OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(AnimationTask t) {
                    OnAnimationListener l = IconAnimation.this.listener;
                    if (null != l) {
                        l.onAnimationEnd(IconAnimation.this);
                    }
                }
            });
            return this;
        }

        public void start() {
            task.start();
        }
    }

    protected final class AnimationFrame {
        public Bitmap bitmap;
        public float left = 0L;
        public float top = 0L;
        public float rotation = 0;
        public float scaleX = 1;
        public float scaleY = 1;
        public float alpha = 1;
    }

    /**
     * The drawing loop runs until the queue empties or running is cleared from outside;
     * stopRequested also ends it and skips the final canvas clear once the surface is gone.
     */
    final class AnimationThread extends Thread {

        private AtomicBoolean running = new AtomicBoolean(true);
        private AtomicBoolean stopRequested = new AtomicBoolean(false);

        public AnimationThread() {
            super("Animation Thread");
            
            if (1 == threadPriority) {
                this.setPriority(4);
            }
        }

        @Override
        public final void run() {
            long time = System.currentTimeMillis();

            // 只要存在动画，将一直保持运行
            while (running.get() && false == stopRequested.get() && false == finishIfIdle(this)) {
                // Canvas(画布对象)
                Canvas canvas = null;
                // If the surface is not valid, nothing is drawn and the queue is left untouched,
                // so the loop keeps pacing until it becomes valid or the thread is stopped.
                SurfaceHolder holder = IconAnimationView.this.holder;
                try {
                    if (holder != null && holder.getSurface().isValid()) {
                        canvas = holder.lockCanvas();
                    }
                    
                    if (null != canvas) {
                        // CLEAR wipes the full canvas; any other mode wipes only the union of the
                        // bounds drawn in the last three passes.
                        if (CLEAR == drawMode) {
                            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
                        } else {
                            // 清累积脏矩形
                            canvas.drawRect(
                                    FloatExtremes.min(currentRect.left, previousRect.left, olderRect.left),
                                    FloatExtremes.min(currentRect.top, previousRect.top, olderRect.top),
                                    FloatExtremes.max(currentRect.right, previousRect.right, olderRect.right),
                                    FloatExtremes.max(currentRect.bottom, previousRect.bottom, olderRect.bottom),
                                    clearPaint);

                            // 压缩脏矩形历史
                            olderRect.set(previousRect);
                            previousRect.set(currentRect);

                            // 重置当前脏矩形
                            currentRect.left = canvas.getWidth();
                            currentRect.top = canvas.getHeight();
                            currentRect.right = 0;
                            currentRect.bottom = 0;
                        }

                        LinkedList<AnimationTask> runningList = new LinkedList<AnimationTask>();
                        LinkedList<AnimationTask> pendingList;
                        long generation;
                        // The generation is read in the same locked block that swaps out the
                        // queue, so a clear that happens during this pass is detected when
                        // requeueing.
                        synchronized (IconAnimationView.this) {
                            generation = clearGeneration;
                            pendingList = takeAnimations();
                        }
                        while (!pendingList.isEmpty()) {
                            AnimationTask task = pendingList.pop();
                            // Tasks without a bitmap or any keyframe are dropped for good: they
                            // are not drawn, not requeued and get no end callback.
                            if (null == task.bitmap || 0 == task.keyframes.size()) {
                                continue;
                            }

                            // 动画帧计算
                            AnimationFrame frame = computeFrame(task);

                            // 绘制
                            Bitmap bitmap = frame.bitmap;

                            float left = frame.left;
                            float top = frame.top;
                            float rotation = frame.rotation;
                            float width = bitmap.getWidth() * frame.scaleX;
                            float height = bitmap.getHeight() * frame.scaleY;

                            float centerX = width / 2 + left;
                            float centerY = height / 2 + top;

                            // The canvas rotates about the scaled bitmap's centre and is turned
                            // back afterwards by 360 − rotation more, restoring it for the next
                            // task; multiples of 360 skip both steps.
                            if (rotation % 360 != 0) {
                                canvas.rotate(rotation, centerX, centerY);
                            }

                            // 当前帧
                            bitmapPaint.setAlpha((int) (frame.alpha * 255));
                            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + width, top + height), bitmapPaint);

                            if (rotation % 360 != 0) {
                                canvas.rotate(360 - rotation, centerX, centerY);
                            }

                            // 计算脏矩形
                            if (ACCUMULATE == drawMode) {
                                // currentRect starts inverted (left = width, right = 0), so the
                                // first drawn bitmap sets its bounds outright and later ones only
                                // widen them.
                                currentRect.left = Math.min(left, currentRect.left);
                                currentRect.top = Math.min(top, currentRect.top);
                                currentRect.right = Math.max(left + width, currentRect.right);
                                currentRect.bottom = Math.max(top + height, currentRect.bottom);

                                // 手动计算一个外接圆作为安全矩形
                                double radius = Math.sqrt(currentRect.width() / 2 * currentRect.height() / 2);
                                // Every side grows by the geometric mean of the half-width and
                                // half-height: a 100 × 40 union gives sqrt(50 × 20) ≈ 31.6 px.
                                // This runs after each task, so the margin compounds over the
                                // tasks in a pass.
                                currentRect.left -= radius;
                                currentRect.top -= radius;

                                currentRect.right += radius;
                                currentRect.bottom += radius;
                            }

                            // 帧回调
                            onAnimationFrame(task, frame);
                            // frameIndex gets the index of the frame just drawn, before the
                            // counter advances.
                            if (null != task.icon) {
                                task.icon.frameIndex = task.frameCount;
                                frameDrew(task.icon, new IconFrameHolds(left, top));
                            }

                            // 循环播放
                            long loopCount = task.repeatCount;
                            // With repeatCount -1 the task loops forever at its 'from' values.
                            // Otherwise a task is drawn at counts 0 through repeatCount and then
                            // ends: 40 gives 41 frames, the last at the 'to' values, followed by
                            // the end listener.
                            if (-1 == loopCount) {
                                runningList.add(task);
                            } else {
                                task.frameCount++;
                                if (task.frameCount <= loopCount) {
                                    runningList.add(task);
                                } else if (null != task.listener) {
                                    task.listener.onAnimationEnd(task);
                                }
                            }
                        }

                        if (0 != runningList.size()) {
                            synchronized (IconAnimationView.this) {
                                // Requeueing is skipped if endAllAnimation ran during this pass,
                                // so cleared tasks do not come back.
                                if (generation == clearGeneration) {
                                    addAnimations(runningList);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    MLog.error(this, e);
                } finally {
                    if (null != canvas) {
                        try {
                            holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            MLog.error(this, e);
                        }
                    }
                }

                // 控制帧率
                long now = System.currentTimeMillis();
                // A pass that ends early sleeps out the rest of its slot, and the next slot starts
                // at time + frameInterval, keeping a steady rate. An overrun restarts the schedule
                // from now instead of catching up. For example, a 5 ms pass sleeps 12 ms.
                int delta = (int) (now - time);

                if (delta < frameInterval) {
                    try {
                        Thread.sleep(frameInterval - delta);
                    } catch (InterruptedException e) {
                        MLog.error(this, e);
                    }
                    time += frameInterval;
                } else {
                    time = now;
                }
            }

            // After a normal finish the last frame is wiped; after surfaceDestroyed the clear is
            // skipped.
            if (false == stopRequested.get()) {
                clearCanvas();
            }

            // This marks the thread finished even when it left the loop through stopRequested,
            // which leaves running true until here.
            running.set(false);
        }
    }

    public class AnimationTask {

        public Bitmap bitmap;
        public long frameCount = 0;
        public long repeatCount = 40;
        public long delay = 0;

        /**
         * Each key is a property index read by computeFrame (0 left, 1 top, 2 rotation, 3 scaleX,
         * 4 scaleY, 5 alpha); each value is one fixed value or a from/to pair.
         */
        private SparseArray<float[]> keyframes = new SparseArray<float[]>();
        private OnAnimationEndListener listener;
        private IconAnimation icon;

        protected AnimationTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * setFrom writes key 0, which computeFrame reads as left, and setTo writes key 1, read as
         * top; each array is a fixed value or a from/to pair for that one property.
         */
        public final AnimationTask setFrom(float... values) {
            keyframes.put(0, values);

            return this;
        }

        public final AnimationTask setTo(float... values) {
            keyframes.put(1, values);

            return this;
        }

        public final float[] getTo() {
            return keyframes.get(1);
        }

        public AnimationTask setListener(OnAnimationEndListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The task is queued before the thread is checked. finishIfIdle marks a thread stopped
         * under the lock that guards the queue, so if the thread went idle before this add,
         * running is already false here and a new thread starts.
         */
        public void start() {
            addAnimation(this);
            if (null == animationThread || !animationThread.running.get()) {
                animationThread = null;

                animationThread = new AnimationThread();
                animationThread.start();
            }
        }
    }

    private static final int CLEAR = 1;
    private static final int ACCUMULATE = 2;

    /**
     * Target milliseconds per frame, about 59 frames per second; it is also the unit for turning
     * IconAnimation durations into frame counts.
     */
    static int frameInterval = 17;

    private SurfaceHolder holder;
    private Paint bitmapPaint;
    private Paint clearPaint;

    private AnimationThread animationThread;

    private int drawMode = ACCUMULATE;
    private int threadPriority = 2;
    
    private RectF currentRect = new RectF();
    private RectF previousRect = new RectF();
    private RectF olderRect = new RectF();

    private LinkedList<AnimationTask> pendingAnimations = new LinkedList<AnimationTask>();
    /**
     * Incremented by every endAllAnimation; the thread compares it to discard the requeue of a
     * pass that overlapped a clear.
     */
    private long clearGeneration = 0;

    public IconAnimationView(Context context) {
        this(context, null);
    }

    public IconAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置该Surface始终置于顶层
        this.setZOrderOnTop(true);
        // 获取SurfaceHolder
        holder = getHolder();
        // 加入监听
        holder.addCallback(this);
        // 设为透明
        holder.setFormat(PixelFormat.TRANSPARENT);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // The CLEAR transfer mode makes any shape drawn with this paint erase pixels to
        // transparent, which is how the thread wipes old frames.
        clearPaint = new Paint();
        clearPaint.setColor(0);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Stops the thread and empties the queue; a pass already running finishes drawing but cannot
     * requeue its tasks, and no end listeners fire for them.
     */
    public final void endAllAnimation() {
        if (null != animationThread) {
            animationThread.running.set(false);
        }

        synchronized (this) {
            pendingAnimations.clear();
            clearGeneration++;
        }
    }

    public final void setClearMode() {
        drawMode = CLEAR;
    }

    /**
     * 1 每帧整屏清除（CLEAR），2 只清累积脏矩形（ACCUMULATE）
     */
    public final void setUpdateModel(int model) {
        drawMode = model;
    }

    public final boolean isThreadStopped() {
        return null == animationThread || !animationThread.running.get();
    }

    public IconAnimation createAnimation(Bitmap target) {
        return new IconAnimation(target);
    }

    /**
     * 每个 IconAnimation 绘制一帧后在动画线程上调用
     */
    protected void frameDrew(IconAnimation animation, IconFrameHolds currentFrame) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * A size or format change stops any running thread and forgets it, leaving queued tasks for
     * the next start(); with no thread, the surface is simply wiped.
     */
    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        if (null != animationThread) {
            animationThread.running.set(false);
            animationThread = null;
        } else {
            clearCanvas();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stopRequested is set before endAllAnimation, so the exiting thread does not try to clear
        // a destroyed surface.
        if (null != animationThread) {
            animationThread.stopRequested.set(true);
        }

        this.endAllAnimation();
    }

    private synchronized boolean isIdle() {
        return 0 == pendingAnimations.size();
    }

    /**
     * The emptiness check and the stop happen under one lock, so a concurrent addAnimation cannot
     * slip in between.
     */
    private synchronized boolean finishIfIdle(AnimationThread thread) {
        if (isIdle()) {
            thread.running.set(false);
            return true;
        }
        return false;
    }

    private synchronized void addAnimation(AnimationTask task) {
        pendingAnimations.add(task);
    }

    /**
     * A fresh list is swapped in, so the thread can walk the taken tasks without holding the lock
     * while start() keeps adding.
     */
    private synchronized LinkedList<AnimationTask> takeAnimations() {
        LinkedList<AnimationTask> tasks = pendingAnimations;
        pendingAnimations = new LinkedList<AnimationTask>();
        return tasks;
    }

    private synchronized void addAnimations(LinkedList<AnimationTask> tasks) {
        pendingAnimations.addAll(tasks);
    }

    protected void onAnimationFrame(AnimationTask task, AnimationFrame frame) {
    }

    /**
     * Values are interpolated linearly by frameCount / repeatCount: from 0 to 100 with repeatCount
     * 40 gives 25 at frameCount 10 and 100 at 40. Keys outside 0 to 5 are ignored.
     */
    private AnimationFrame computeFrame(AnimationTask task) {
        AnimationFrame frame = new AnimationFrame();
        frame.bitmap = task.bitmap;

        SparseArray<float[]> keyframes = task.keyframes;

        for (int i = 0, len = keyframes.size(); i < len; i++) {
            int field = keyframes.keyAt(i);
            float[] array = keyframes.get(field);

            final float value;
            long stage = task.frameCount;
            long max = task.repeatCount;

            if (1 == array.length) {
                value = array[0];
            } else {
                if (-1 == max) {
                    value = array[0];
                } else {
                    value = array[0] + (array[1] - array[0]) * stage / max;
                }
            }

            switch (field) {
                case 0: {
                    frame.left = value;
                    break;
                }
                case 1: {
                    frame.top = value;
                    break;
                }
                case 2: {
                    frame.rotation = value;
                    break;
                }
                case 3: {
                    frame.scaleX = value;
                    break;
                }
                case 4: {
                    frame.scaleY = value;
                    break;
                }
                case 5: {
                    frame.alpha = value;
                    break;
                }
            }
        }

        return frame;
    }

    /**
     * Wipes the whole surface once, outside the drawing loop; it does nothing when the surface is
     * missing or invalid.
     */
    private void clearCanvas() {
        Canvas canvas = null;
        try {
            if (null != holder && null != holder.getSurface() && holder.getSurface().isValid()) {
                canvas = holder.lockCanvas();
            }

            if (null != canvas) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception e) {
            MLog.error(this, e);
        } finally {
            if (null != canvas) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    MLog.error(this, e);
                }
            }
        }
    }
}
