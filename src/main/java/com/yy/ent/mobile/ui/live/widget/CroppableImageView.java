/*
 * Shows an image under a dimmed overlay that has a clear rectangular window (the crop rectangle),
 * lets the user drag and pinch-zoom the image behind that window, and returns the pixels inside
 * the window as a bitmap. setCropRect stores the rectangle, builds the overlay and hole bitmaps
 * and fits the image; every image setter goes through setImageDrawable, which refits the image.
 * Touch handling records the image matrix when a gesture starts, then writes a transformed copy of
 * it through setImageMatrix, clamping drags so the image keeps covering the window. imageSize is
 * shared by fitting, zooming and clamping. With no crop rectangle, touch falls back to the base
 * view.
 */
package com.yy.ent.mobile.ui.live.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.yy.ent.cherry.ext.image.RecycleImageView;

public class CroppableImageView extends RecycleImageView {

    /**
     * Filled lazily with the default display size, and used only when the view has no measured
     * size yet.
     */
    private Point displaySize;
    /**
     * Width and height of the image as displayed, in pixels (intrinsic size times matrix scale);
     * centerImage, pinch zoom and the pointer-up snap update it, and the drag clamps read it.
     */
    private PointF imageSize = new PointF();
    private Bitmap overlayBitmap;
    private Bitmap holeBitmap;
    private Paint paint;
    private int layerFlags = Canvas.ALL_SAVE_FLAG;
    /**
     * SRC_OUT keeps source alpha only where the destination is empty, so drawing the fully
     * transparent hole bitmap with it zeroes the overlay pixels under the crop rectangle.
     */
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    /**
     * Finger position at ACTION_DOWN; drag offsets are measured from here, not from the previous
     * move.
     */
    private PointF touchDownPoint = new PointF();
    /**
     * Finger spacing when the second pointer goes down; the pinch scale is the current spacing
     * divided by this.
     */
    private float pointerDistance = 0f;
    /**
     * Image matrix captured at the start of a gesture; each move rebuilds currentMatrix from it,
     * so transforms never stack from one move event to the next.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix currentMatrix = new Matrix();
    /**
     * 0 = no gesture, 1 = one-finger drag, 2 = two-finger pinch.
     */
    private int touchMode = 0;
    private Rect cropRect;
    /**
     * Scratch buffer reused by getMatrixValue on every call.
     */
    private final float[] matrixValues = new float[9];

    public CroppableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CroppableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Fitting and touch handling set the image matrix directly, and any other scale type would
        // make the view ignore that matrix.
        if (scaleType != ScaleType.MATRIX) {
            throw new IllegalArgumentException(
                    "ERROR:scaleType must be ScaleType.MATRIX!");
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageResource(int resId) {
        // Goes through setImageDrawable so the new image is refitted to the crop rectangle.
        final Drawable drawable = getResources().getDrawable(resId);
        setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(new BitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        centerImage();
    }

    /**
     * Recomputes imageSize from the matrix scale entries alone, which assumes the matrix holds
     * only scale and translation.
     */
    private void updateImageSize(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            float scaleX = getMatrixValue(matrix, Matrix.MSCALE_X);
            float scaleY = getMatrixValue(matrix, Matrix.MSCALE_Y);
            imageSize.x = scaleX * drawable.getIntrinsicWidth();
            imageSize.y = scaleY * drawable.getIntrinsicHeight();
        }
    }

    private void centerImage() {
        // There is nothing to fit to before setCropRect, and setCropRect calls this method again.
        if (cropRect == null) {
            return;
        }

        // center image
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        int width = getViewWidth();
        int height = getViewHeight();
        float widthScaleFactor = 1f * width / imageWidth;
        float heightScaleFactor = 1f * height / imageHeight;
        // Fit-inside-view scale; the final scale is the larger of this and the scale needed to
        // cover the crop rectangle in both directions.
        float minScaleFactor = Math.min(widthScaleFactor, heightScaleFactor);

        widthScaleFactor = 1f * cropRect.width() / imageWidth;
        heightScaleFactor = 1f * cropRect.height() / imageHeight;
        // Example: a 1000x500 image in a 1080x1920 view with an 800x800 crop gives a view fit of
        // min(1.08, 3.84) = 1.08 and a cover scale of max(0.8, 1.6) = 1.6, so the scale is 1.6 and
        // the image shows at 1600x800.
        float scaleFactor = Math.max(minScaleFactor, Math.max(widthScaleFactor, heightScaleFactor));

        Matrix matrix = new Matrix();
        matrix.postScale(scaleFactor, scaleFactor);
        imageSize.x = imageWidth * scaleFactor;
        imageSize.y = imageHeight * scaleFactor;
        // Centers the scaled image in the view; for the example above this translates by (-260,
        // 560).
        matrix.postTranslate((width - imageSize.x) / 2, (height - imageSize.y) / 2);
        setImageMatrix(matrix);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Bitmaps recycled in onDetachedFromWindow are rebuilt here when the view is attached
        // again with a crop rectangle.
        if (cropRect != null) {
            if (holeBitmap == null || holeBitmap.isRecycled()) {
                // Color 0 is fully transparent; only the bitmap's shape matters for the SRC_OUT
                // cut.
                holeBitmap = createColorBitmap(cropRect.width(), cropRect.height(), 0);
            }
            if (overlayBitmap == null || overlayBitmap.isRecycled()) {
                overlayBitmap = createColorBitmap(getViewWidth(), getViewHeight(), Color.parseColor("#80000000"));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }

        if (holeBitmap != null && !holeBitmap.isRecycled()) {
            holeBitmap.recycle();
        }
    }

    /**
     * rect must not be null, and it is in view coordinates. The hole is rebuilt on every call
     * because its size follows rect, while a live overlay is kept at the size it was created with.
     */
    public final void setCropRect(Rect rect) {
        cropRect = rect;

        if (holeBitmap != null && !holeBitmap.isRecycled()) {
            holeBitmap.recycle();
        }
        holeBitmap = createColorBitmap(cropRect.width(), cropRect.height(), 0);

        if (overlayBitmap == null || overlayBitmap.isRecycled()) {
            overlayBitmap = createColorBitmap(getViewWidth(), getViewHeight(), Color.parseColor("#80000000"));
        }

        // The paint is created only here; onDraw uses it only once cropRect is set, which happens
        // in this method.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }

        centerImage();
    }

    /**
     * Returns a new ARGB_8888 bitmap of w by h filled with one color.
     */
    private static Bitmap createColorBitmap(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(new RectF(0, 0, w, h), paint);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (cropRect != null) {
            // Draws into an offscreen layer so that SRC_OUT clears only overlay pixels, not the
            // image drawn by super.onDraw beneath; restoring the layer then composites the cut
            // overlay over the image.
            int saveFlags = canvas.saveLayer(0.0f, 0.0f, getViewWidth(), getViewHeight(), null, layerFlags);
            canvas.drawBitmap(overlayBitmap, 0, 0, paint);
            paint.setXfermode(clearMode);
            canvas.drawBitmap(holeBitmap, cropRect.left, cropRect.top, paint);
            // The paint is shared between both draws, so the mode must be cleared before the next
            // onDraw draws the overlay.
            paint.setXfermode(null);
            canvas.restoreToCount(saveFlags);
        }
    }

    /**
     * getWidth is 0 before layout, so the screen width is used as a fallback.
     */
    private int getViewWidth() {
        int viewWidth = getWidth();
        if (viewWidth <= 0) {
            initScreenSize();
            viewWidth = displaySize.x;
        }
        return viewWidth;
    }

    private int getViewHeight() {
        int viewHeight = getHeight();
        if (viewHeight <= 0) {
            initScreenSize();
            viewHeight = displaySize.y;
        }
        return viewHeight;
    }

    private void initScreenSize() {
        if (displaySize == null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            displaySize = new Point();
            windowManager.getDefaultDisplay().getSize(displaySize);
        }
    }

    /*************************************************************
     * Touch & Zoom
     *************************************************************/

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        // Without a crop rectangle the view keeps its default touch behavior.
        if (cropRect == null) {
            return super.onTouchEvent(event);
        }

        Log.d("CroppableImageView", "onTouchEvent(), action = " + event.getAction());

        boolean handled = true;
        // Masking drops the pointer index bits, so second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchMode = 1;
                savedMatrix.set(getImageMatrix());
                touchDownPoint.set(event.getX(), event.getY());
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                touchMode = 2;
                pointerDistance = getPointerDistance(event);
                // The matrix is captured again only when the fingers are more than 10 px apart.
                if (pointerDistance > 10f) {
                    savedMatrix.set(getImageMatrix());
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (touchMode == 1) {
                    // drag gesture
                    float dx = event.getX() - touchDownPoint.x;
                    float dy = event.getY() - touchDownPoint.y;
                    // Starting from the saved matrix makes dx and dy the total offset since
                    // touch-down.
                    currentMatrix.set(savedMatrix);

                    float imgLeft = getMatrixValue(savedMatrix, Matrix.MTRANS_X);
                    // The image's left edge may not pass right of the crop left, and its right
                    // edge (left + imageSize.x) may not pass left of the crop right. Example: crop
                    // left 140, image left 100, dx 60 gives 160 > 140, so dx becomes 40.
                    if (dx > 0 && imgLeft + dx > cropRect.left) {
                        dx = cropRect.left - imgLeft;
                    } else if (dx < 0 && imgLeft + dx < cropRect.right - imageSize.x) {
                        dx = cropRect.right - imageSize.x - imgLeft;
                    }

                    float imgTop = getMatrixValue(savedMatrix, Matrix.MTRANS_Y);
                    // The same clamp applies vertically against the crop top and bottom.
                    if (dy > 0 && imgTop + dy > cropRect.top) {
                        dy = cropRect.top - imgTop;
                    } else if (dy < 0 && imgTop + dy < cropRect.bottom - imageSize.y) {
                        dy = cropRect.bottom - imageSize.y - imgTop;
                    }

                    currentMatrix.postTranslate(dx, dy);
                } else if (touchMode == 2) {
                    // pinch zoom gesture
                    float distance = getPointerDistance(event);
                    if (distance > 10f) {
                        // Scale is relative to the spacing at pointer-down, with the view center
                        // as pivot; fingers moving from 200 px to 300 px apart give 1.5.
                        float scale = distance / pointerDistance;
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postScale(scale, scale, getViewWidth() >> 1, getViewHeight() >> 1);
                        // Keeps imageSize in step with the zoom, because later clamps read it.
                        updateImageSize(currentMatrix);
                    }
                }

                if (touchMode > 0) {
                    setImageMatrix(currentMatrix);
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // If the pinch left the image smaller than cropRect in either dimension, it snaps
                // to the smallest cover scale, centred in the view.
                if (touchMode == 2 && getDrawable() != null
                        && (imageSize.x < cropRect.width() || imageSize.y < cropRect.height())) {
                    Drawable drawable = getDrawable();
                    float widthScaleFactor = 1f * cropRect.width() / drawable.getIntrinsicWidth();
                    float heightScaleFactor = 1f * cropRect.height() / drawable.getIntrinsicHeight();
                    // The smallest uniform scale that covers the crop rectangle in both
                    // directions.
                    float scale = Math.max(widthScaleFactor, heightScaleFactor);

                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    updateImageSize(matrix);
                    initScreenSize();
                    matrix.postTranslate((getViewWidth() - imageSize.x) / 2, (getViewHeight() - imageSize.y) / 2);
                    setImageMatrix(matrix);
                } else if (touchMode == 2) {
                    // Otherwise, any gap between an image edge and the crop edge is closed.
                    // imgLeft and imgTop are reused to hold the correction offsets; for example,
                    // crop left 140 with image left 180 gives an offset of -40.
                    boolean posChanged = false;
                    currentMatrix.set(getImageMatrix());
                    float imgLeft = getMatrixValue(currentMatrix, Matrix.MTRANS_X);
                    float imgTop = getMatrixValue(currentMatrix, Matrix.MTRANS_Y);
                    if (imgLeft > cropRect.left) {
                        posChanged = true;
                        imgLeft = cropRect.left - imgLeft;
                    } else if (imgLeft < cropRect.right - imageSize.x) {
                        posChanged = true;
                        imgLeft = cropRect.right - imageSize.x - imgLeft;
                    }

                    if (imgTop > cropRect.top) {
                        posChanged = true;
                        imgTop = cropRect.top - imgTop;
                    } else if (imgTop < cropRect.bottom - imageSize.y) {
                        posChanged = true;
                        imgTop = cropRect.bottom - imageSize.y - imgTop;
                    }

                    if (posChanged) {
                        currentMatrix.postTranslate(imgLeft, imgTop);
                        setImageMatrix(currentMatrix);
                    }
                }

                // Lifting either finger ends the whole gesture, and later moves are ignored until
                // the next ACTION_DOWN.
                touchMode = 0;
                savedMatrix.reset();
                currentMatrix.reset();
                break;
            }

            case MotionEvent.ACTION_UP: {
                touchMode = 0;
                savedMatrix.reset();
                currentMatrix.reset();
                break;
            }
        }

        // While a crop rectangle is set, every event is reported as consumed.
        return handled;
    }

    /**
     * Copies all nine matrix entries into the shared buffer and returns the one at index.
     */
    private float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    /**
     * Reads pointers 0 and 1, so the event must carry at least two pointers.
     */
    private static float getPointerDistance(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Draws the view at its laid-out size into an offscreen bitmap and copies out the crop
     * rectangle, which must lie inside the view bounds.
     */
    public final Bitmap cropBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        super.draw(canvas);
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        // createBitmap can return its source when the subset is the whole bitmap, so the full
        // bitmap is recycled only if a separate copy was made.
        if (croppedBitmap != bitmap) {
            bitmap.recycle();
        }

        return croppedBitmap;
    }
}
