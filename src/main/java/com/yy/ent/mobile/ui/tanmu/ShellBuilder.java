/*
 * Renders one danmu line into its own ARGB_8888 bitmap and wraps it in a Shell with the item's
 * duration and self flag. gunPowderToShell copies a GunPowder into a DanmuItem and passes it to
 * render. render measures the text, sizes the bitmap from the text, icons and avatar spacing, then
 * draws an optional round background and circular avatar, the icons and the text. The paints,
 * matrix, rects and one Canvas are fields reused across calls, so render is synchronized and
 * brackets its work with the free flag.
 */
package com.yy.ent.mobile.ui.tanmu;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.richtext.EmoticonFilter;
import com.yy.ent.cherry.ext.util.DimenConverter;
import com.yy.ent.cherry.util.log.MLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ShellBuilder {

    public enum DanmuType {
        common, noble, avatar
    }

    public static final class Shell {
        public Bitmap mBitmap;
        public int mDuration;
        public boolean mIsMySelf;
    }

    private AtomicInteger layer = null;

    private Paint strokePaint = null;
    private Paint textPaint = null;
    private Paint borderPaint = null;
    private Paint shaderPaint;
    private Paint backgroundPaint;
    private Paint subTextPaint = null;
    private Paint textShadowPaint = null;
    private Paint ringPaint;
    private final Matrix matrix = new Matrix();
    private Canvas canvas = null;
    /**
     * This flag is cleared while a render is in progress. A call that finds it false returns an
     * empty Shell, with no bitmap and zero duration.
     */
    private AtomicBoolean free = new AtomicBoolean(true);
    private Rect avatarRect = new Rect();
    private RectF roundRect = new RectF();
    public int strokeWidth;;
    /**
     * gunPowderToShell uses its ordinal as the DanmuItem type, so it must be set before that call
     * to apply.
     */
    DanmuType type = DanmuType.common;

    public ShellBuilder(int layer){
        this.layer = new AtomicInteger(layer);

        // This size is only a starting value. render overwrites it with each item's textSize
        // before measuring, and sets the color to the item's textColor before drawing.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DimenConverter.sp2px(Cherry.getAppContext(), 18));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Align.LEFT);
        textPaint.setShadowLayer(2, 3, 3, 0x5A000000);


        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTextSize(DimenConverter.sp2px(Cherry.getAppContext(), 18));
        strokePaint.setColor(0xFF999999);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setTextAlign(Align.LEFT);

        // 阴影字符
        textShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textShadowPaint.setTextSize(DimenConverter.sp2px(Cherry.getAppContext(), 18));
        textShadowPaint.setColor(0xFFFFFFFF);
        textShadowPaint.setTextAlign(Align.LEFT);
        textShadowPaint.setShadowLayer(2, 3, 3, 0x5A000000);

        // 副文字符
        subTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subTextPaint.setTextSize(DimenConverter.sp2px(Cherry.getAppContext(), 16));
        subTextPaint.setColor(0xFFFFFFFF);
        subTextPaint.setTextAlign(Align.LEFT);
        subTextPaint.setShadowLayer(2, 3, 3, 0x5A000000);

        // 边框矩形
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setTextSize(DimenConverter.sp2px(Cherry.getAppContext(), 16));
        borderPaint.setColor(0xFF00C7C7);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setTextAlign(Align.LEFT);

        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringPaint.setStyle(Style.STROKE);
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        // The ring is a white stroke one dp wide. render shrinks the ring's radius by this width
        // so the stroke stays inside the avatar circle.
        strokeWidth = DimenConverter.dip2px(Cherry.getAppContext(), 1);
        ringPaint.setStrokeWidth(strokeWidth);
        // One Canvas is pointed at each new bitmap with setBitmap, which is why renders must not
        // overlap.
        canvas = new Canvas();
    }

    public final int getRange() {
        return layer.get();
    }

    public final void setRange(int value) {
        this.layer.set(value);
    }

    public final void setCurruntDanmuType(DanmuType curruntDanmuType) {
        this.type = curruntDanmuType;
    }

    /**
     * 弹药转成可绘制的弹串：按 GunPowder 的文字、字号、颜色、图标与头像渲染
     */
    public final Shell gunPowderToShell(GunPowder powder) {
        // The three-argument constructor leaves the border black and avatar mode off, so every
        // styling field is copied from the GunPowder afterwards. mBackgroundColor lands in
        // borderColor, which render uses to fill the rounded background.
        DanmuItem item = new DanmuItem(type.ordinal(), powder.mPowder, powder.mTextSize);
        item.textColor = powder.mColor;
        item.duration = powder.mDuration;
        item.myself = powder.mIsMyself;
        item.bitmaps = powder.mIconList;
        item.avatar = powder.mAvatar;
        item.hasAvatar = powder.mAvatarMode;
        item.borderColor = powder.mBackgroundColor;
        return render(item);
    }

    /**
     * This always returns a Shell. If an exception is thrown before the bitmap exists, mBitmap
     * stays null; if it is thrown after, the bitmap is only partly drawn. The duration and self
     * flag are filled in either way.
     */
    public final synchronized Shell render(DanmuItem item) {
        Shell result = new Shell();
        if (free.get()) {
            free.set(false);
            // 将文字的大小设置在Text画笔中
            textPaint.setTextSize(DimenConverter.sp2px(Cherry.getAppContext(),
                    item.textSize));

            // 获取文字占用的宽度
            int width = (int) (textPaint.measureText(item.text) + 0.5f);


            // ascent() is negative, so negating it gives the distance from the top to the
            // baseline, rounded to a whole pixel: -16.7 becomes 17. This value is the text
            // baseline y.
            float ascent = -textPaint.ascent() + 0.5f;
            ascent = (int) ascent;


            float descent = textPaint.descent();


            try {
                // Line height is that distance plus the descent, rounded: 17 + 4.3 gives 21.
                int height = (int) (ascent + descent + 0.5f);
                // 宽度高度单做简单错误保护
                if (width <= 0) {
                    width = 120;
                }
                if (height <= 0) {
                    height = 45;
                }

                int extWidth = 0;
                int tempHeight = height;

                // Each icon adds its width plus a 5px gap, and the row grows to the height of the
                // tallest text or icon. For example, two 30px icons add 70.
                if (item.bitmaps != null && item.bitmaps.size() > 0) {
                    for (int i = 0; i < item.bitmaps.size(); i++){
                        Bitmap bitmap1 = item.bitmaps.get(i);
                        extWidth += (bitmap1.getWidth() + 5);
                        tempHeight = Math.max(tempHeight, bitmap1.getHeight());
                    }
                }

                //创建标明高宽的Bitmap
                int horizontalProgress = 0;
                int VProgress = 0;
                int extraTextWidth = 0;
                int space = 0;
                int offsetY = 0;
                // Avatar mode reserves a 24dp avatar square at the left, an 8dp gap and 12dp extra
                // at the end, and pins the bitmap height to 24dp. offsetY centres the content row:
                // 72px against 45px of content gives 13, and it goes negative when the content is
                // taller.
                if (item.hasAvatar){
                    VProgress = DimenConverter.dip2px(Cherry.getAppContext(), 24);
                    horizontalProgress = DimenConverter.dip2px(Cherry.getAppContext(), 24);
                    space = DimenConverter.dip2px(Cherry.getAppContext(), 8);

                    // 头像和文字的位置是有规律的
                    extraTextWidth = DimenConverter.dip2px(Cherry.getAppContext(), 12);
                    // 充列居中
                    offsetY = (VProgress - tempHeight) / 2;
                    tempHeight = VProgress;
                }

                // The width comes from EmoticonFilter rather than measureText, so it reflects the
                // text as emoticon parsing lays it out. The last argument is 1 when an avatar
                // bitmap is present and 2 otherwise, matching the drawing call below.
                float w =  EmoticonFilter.measureWidth(
                            Cherry.getAppContext(),
                            item.text,
                            0,
                            ascent,
                            width,
                            height ,
                            textPaint, item.avatar != null ? 1 : 2 );

                // For example, with no icons, w of 200 and avatar mode at 3px per dp: 200 + 72 +
                // 24 + 36 = 332px.
                int finalWidth = (int) (extWidth + w + horizontalProgress + space + extraTextWidth);
                // If finalWidth comes out as 0, createBitmap throws and the catch leaves mBitmap
                // null.
                result.mBitmap = Bitmap.createBitmap(finalWidth, tempHeight,
                        Config.ARGB_8888);
                canvas.setBitmap(result.mBitmap);

                // In avatar mode without an avatar bitmap, the spacing is still reserved but left
                // transparent.
                if (item.hasAvatar && item.avatar != null) {
                    backgroundPaint.setColor(item.borderColor);
                    float radius = tempHeight / 2.0f;
                    roundRect.set(0, 0, finalWidth, tempHeight);
                    canvas.drawRoundRect(roundRect,radius, radius, backgroundPaint);

                    avatarRect.set(0, 0, horizontalProgress, VProgress);
                    BitmapShader shader = new BitmapShader(item.avatar, TileMode.CLAMP, TileMode.CLAMP);
                    int mWidth = item.avatar.getWidth(), mHeight = item.avatar.getHeight();
                    Rect bound = avatarRect;

                    float dx=0, dy=0;
                    matrix.set(null);
                    float scale;
                    // This is a centre-crop. The axis that would fall short sets the scale and the
                    // other axis is centred. For example, a 100x50 avatar in a 72x72 square scales
                    // by 1.44 and shifts x by (72 - 144) / 2 = -36.
                    if (bound.height() * mWidth > bound.width() * mHeight) {
                        scale = (float) bound.height() / (float) mHeight;
                        dx = (bound.width() - mWidth * scale) * 0.5f;
                    } else {
                        scale = (float) bound.width() / (float) mWidth;
                        dy = (bound.height() - mHeight * scale) * 0.5f;
                    }

                    matrix.setScale(scale, scale);
                    matrix.postTranslate((int) (dx + 0.5f) + 2, (int) (dy + 0.5f) + 2);
                    shader.setLocalMatrix(matrix);
                    shaderPaint.setShader(shader);
                    canvas.drawCircle(horizontalProgress / 2, VProgress / 2, VProgress / 2,shaderPaint);
                    // Shrinking the radius by half the stroke width keeps the ring's outer edge on
                    // the edge of the avatar circle.
                    canvas.drawCircle(horizontalProgress / 2, VProgress / 2, (VProgress - strokeWidth )/ 2, ringPaint);
                }

                textPaint.setColor(item.textColor);
                if (item.bitmaps != null && item.bitmaps.size() > 0) {
                    // Icons go left to right from x 0 with the same 5px gaps summed into extWidth.
                    // The text follows at the next x, on the baseline.
                    int point = 0;
                    for (int i = 0; i < item.bitmaps.size(); i++){
                        canvas.drawBitmap(item.bitmaps.get(i), point, 0, textPaint);
                        point += item.bitmaps.get(i).getWidth() + 5;
                    }
                    canvas.drawText(item.text, point, ascent, textPaint);
                }
                else{
                    // restoreToCount undoes the translate, so the shared canvas carries no offset
                    // into the next render. The translate moves the text past the avatar and gap,
                    // and down by offsetY.
                    int count = canvas.save();
                    canvas.translate(horizontalProgress + space, offsetY);

                    EmoticonFilter.parseToBitmap(
                            Cherry.getAppContext(),
                            canvas,
                            item.text,
                            0,
                            ascent,
                            (int) w,
                            height ,
                            textPaint,
                            item.avatar != null ? 1 : 2 );
                    canvas.restoreToCount(count);
                }

            } catch (Throwable e) {
                MLog.error(this, e.toString(), e);
            }
            result.mDuration = item.duration;
            result.mIsMySelf = item.myself;
            free.set(true);
        }
        return result;
    }
}
