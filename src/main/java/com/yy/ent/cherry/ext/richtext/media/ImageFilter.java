/*
 * Turns [dyimg]...[/dyimg] tokens in a Spannable into inline image spans, and builds and detects
 * such tokens. parseSpannable gets token offsets from the shared MediaFilter parser, then covers
 * each token range with a span. For a remote URL the span comes from the image memory cache; on a
 * miss a faded loading placeholder is shown while requestImage fetches the bytes and swaps in the
 * finished image. Any other content is decoded as a local file path. Every decoded bitmap goes
 * through the static sizing routine, which crops and scales it relative to the screen and sets the
 * bounds the spans draw with, and the result is cached by path, URL or resource id.
 */
package com.yy.ent.cherry.ext.richtext.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.http.BytesQueryRequest;
import com.yy.ent.cherry.ext.http.BytesQueryRequest.BytesWrapper;
import com.yy.ent.cherry.ext.http.Cache;
import com.yy.ent.cherry.ext.http.CacheForeverCacheController;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.DefaultRetryPolicy;
import com.yy.ent.cherry.ext.http.Request;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.ImageRequest;
import com.yy.ent.cherry.ext.util.ResolutionUtils;
import com.yy.ent.cherry.ext.util.YYImageUtils;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.common.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageFilter extends MediaFilter {
    protected static final String IMAGE_BEGIN = "[dyimg]";
    protected static final String IMAGE_END = "[/dyimg]";
    /**
     * Content between the delimiters must be one or more characters other than square brackets, so
     * tokens cannot nest and each match ends at the first closing tag.
     */
    protected static final Pattern IMAGE_PATTERN = createPattern(IMAGE_BEGIN, IMAGE_END);

    /**
     * Width-to-height 3:4 and its inverse 4:3, used by the crop branches of the sizing routine to
     * shape portrait and landscape crops.
     */
    private static final float LANDSCAPE_RATIO = 0.75f;
    private static final float PORTRAIT_RATIO = 4f / 3;
    public static final String DXIMSCREENSHOT = "dximscreenshot";
    public static final String WTIMSCREENSHOT = "wtimscreenshot";

    /**
     * Example: id "a.jpg" gives "[dyimg]a.jpg[/dyimg]", which parses back with progress 101
     * (NORMAL_STATE) because there is no state suffix.
     */
    public static String createImageMessage(String id) {
        return createMessage(IMAGE_BEGIN, IMAGE_END, id);
    }

    /**
     * The state is appended as ";state=N" inside the delimiters; id "a.jpg" with state 0 gives
     * "[dyimg]a.jpg;state=0[/dyimg]".
     */
    public static String createImageMessage(String id,int state) {
        return createMessage(IMAGE_BEGIN, IMAGE_END, id,state);
    }

    /**
     * Uses find, so this is true when a token occurs anywhere in the message, not only when the
     * whole message is one token.
     */
    public static boolean isImageMessage(String message) {
        return IMAGE_PATTERN.matcher(message).find();
    }

    /**
     * Returns a fresh matcher that has not searched yet; the caller advances it with find.
     */
    public static Matcher getImageMatcher(String message) {
        Matcher matcher = IMAGE_PATTERN.matcher(message);
        return matcher;
    }

    class ImImageSpan extends DynamicDrawableSpan {
        protected Drawable drawable;

        public ImImageSpan(Context context, Bitmap bitmap) {
            super(DynamicDrawableSpan.ALIGN_BASELINE);
        }

        /**
         * ALIGN_BOTTOM, so the baseline adjustment in draw is skipped for every span built from a
         * drawable.
         */
        public ImImageSpan(Drawable drawable) {
            super(DynamicDrawableSpan.ALIGN_BOTTOM);
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            // Alpha is a property of the drawable object, and the loading subclass lowers it, so
            // each call restores full opacity before drawing.
            drawable.setAlpha(255);
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            Drawable b = this.getDrawable();
            // Moves the drawable so its bounds bottom lands on the line bottom; with bounds 0..160
            // and a line bottom of 200 the shift is 40.
            int transY = bottom - b.getBounds().bottom;
            // In baseline mode the image is raised by the font descent, but only when the whole
            // text, not just start..end, contains at least one letter or digit; text made only of
            // symbols keeps the bottom placement.
            if (mVerticalAlignment == ALIGN_BASELINE) {
                int N = text.length();
                for (int i = 0; i < N; i++) {
                    char c = text.charAt(i);
                    if (Character.isLetterOrDigit(c)) {
                        transY -= paint.getFontMetricsInt().descent;
                        break;
                    }
                }
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Draws the image faded, with a white label centred on top. It is used for local images whose
     * state is not -1, and through the download subclass for pending or failed fetches.
     */
    class ImImageLoadingSpan extends ImImageSpan {
        final String percent;

        public ImImageLoadingSpan(Context context, Bitmap bitmap, String percent) {
            super(context, bitmap);
            this.percent = percent;
        }

        public ImImageLoadingSpan(Drawable drawable, String percent) {
            super(drawable);
            this.percent = percent;
        }

        @Override
        public Drawable getDrawable() {
            // The faded alpha is set on every call because ImImageSpan.getDrawable sets full
            // opacity on the drawable.
            drawable.setAlpha(LIGHT_TRANSPARENT);
            return drawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Label height is the ascent-to-descent span of the current paint, rounded up to whole
            // pixels.
            float tHeight = (float) Math.ceil((float) (fm.descent - fm.ascent));
            float length = paint.measureText(percent);
            Rect rect = getDrawable().getBounds();
            MLog.verbose("richimg", "rect = " + rect);
            // Centres the label on the drawable bounds. With bounds 0,0,120,160, label width 48
            // and text height 30, the origin moves to x+36, top+65, and drawText uses that point
            // as its baseline.
            canvas.translate(x + (rect.left + rect.right) / 2 - length / 2,
                    top + (rect.top + rect.bottom) / 2 - tHeight / 2);
            paint.setColor(Color.WHITE);
            canvas.drawText(percent, 0, 0, paint);
            canvas.restore();
        }
    }

    /**
     * Same overlay as the loading span, but getDrawable returns the drawable without touching
     * alpha, so it draws at whatever opacity the drawable currently has.
     */
    class ImImageDownloadSpan extends ImImageLoadingSpan {

        public ImImageDownloadSpan(Drawable drawable, String percent) {
            super(drawable, percent);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }

    /**
     * Hands the clicked token's MediaInfo to the filter's span click listener, and does nothing
     * when no listener is set. The event-trace enter and exit calls bracket the handler.
     */
    class ImageClickSpan extends ClickableSpan {
        private Context context;
        private MediaInfo mediaInfo;

        public ImageClickSpan(Context context, MediaInfo mediaInfo) {
            this.context = context;
            this.mediaInfo = mediaInfo;
        }

        @Override
        public void onClick(View widget) {
            NBSEventTraceEngine.onClickEventEnter(widget, this);
            if (mOnSpanClickListener != null) {
                mOnSpanClickListener.onClick(widget, mediaInfo);
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    @Override
    public void parseSpannable(Context context, Spannable spannable, int index) {
        parseSpannable(context, spannable, index, null);
    }

    @Override
    public void parseSpannable(final Context context, final Spannable builder, final int index,
                               final Object tag) {
        ImImageSpan spanAdv = null;
        // Offsets come from the builder's current text and cover the whole token, delimiters
        // included, so the replacement spans draw in place of the raw markup.
        final List<MediaInfo> mediaList = getImageInfo(builder.toString());
        for (MediaInfo info : mediaList) {
            // indexOf compares with MediaInfo.equals while info.tag is still null, which matches
            // only the same object, so this yields the item's own position, the value the parser
            // already assigned.
            info.index = mediaList.indexOf(info);
            info.tag = tag;
            // 根据图片是url还是本地资源区分
            MLog.verbose("richimg", "info.content = " + info.content);
            // For a URL the click span is attached only once a finished image is available, either
            // from the memory cache here or later in the response callback.
            if (isUrl(info.content)) {
                BitmapDrawable b = ImageManager.instance().getBitmapFromMemCache(info.content);
                if (b == null) {
                    Drawable loading = getImImageDrawable(R.drawable.icon_loading);
                    spanAdv = new ImImageDownloadSpan(loading, "加载中");
                    requestImage(info, context, builder, loading);
                } else {
                    spanAdv = new ImImageSpan(b);
                    ImageClickSpan clickSpan = new ImageClickSpan(context, info);
                    builder.setSpan(clickSpan, info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Non-URL content is decoded as a file path and cached on first use. When this
                // gives no drawable the token gets no span and shows as raw text.
                Drawable d = getImImageDrawable(info.content);
                if (d == null) {
                    MLog.warn("richimg", "drawable is null");
                    continue;
                }
                MLog.verbose("richimg", "info.progress = " + info.progress);
                // Only FAILED_STATE (-1) shows the finished image with a click span. Any other
                // state, including 101 for tokens without a ;state= suffix, gets the faded
                // uploading overlay.
                if(info.progress == -1) {
                    spanAdv = new ImImageSpan(d);
                    ImageClickSpan clickSpan = new ImageClickSpan(context, info);
                    builder.setSpan(clickSpan, info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spanAdv = new ImImageLoadingSpan(d, "上传中");
                }
            }
            // Reached by every branch that did not continue. On a cache miss this adds a second
            // loading span after the one requestImage has already set.
            builder.setSpan(spanAdv, info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Fetches the bytes for info.content through the image cache, and replaces the token's span
     * when the response or error arrives.
     */
    public void requestImage(final MediaInfo info,final Context context, final Spannable builder,
                             final Drawable drawable) {
        RequestParam param = new DefaultRequestParam();
        param.setCacheController(new CacheForeverCacheController());
        final String url = info.content;
        Cache cache = ImCacheSetting.instance().getImageCache();
        BytesQueryRequest<BytesWrapper> request =
                new BytesQueryRequest<BytesWrapper>(cache, url, new ResponseListener<BytesQueryRequest.BytesWrapper>() {
                    @Override
                    public void onResponse(BytesWrapper respone) {
                        MLog.verbose("richimg", "respone = " + respone);
                        // Decoding also stores the drawable in the memory cache under the URL, so
                        // a later parseSpannable of the same text takes the cached branch at once.
                        Drawable d = getImImageDrawableFromBytes(info.content, respone.data);
                        // If the bytes cannot be turned into a drawable, the placeholder stays as
                        // it is.
                        if (d == null) {
                            MLog.warn("richimg", "Drawable d is null");
                        } else {
                            MLog.verbose("richimg", "d = " + d);
                            ImImageSpan span = new ImImageSpan(d);
                            builder.setSpan(span, info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ImageClickSpan clickSpan = new ImageClickSpan(context, info);
                            builder.setSpan(clickSpan, info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.verbose("richimg", "error = " + error);
                        // On failure the same placeholder drawable is reused with the failure
                        // label, and no click span is added.
                        ImImageDownloadSpan span = new ImImageDownloadSpan(drawable, "加载失败");
                        builder.setSpan(span, info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }, null);

        // getSpans also returns ImImageDownloadSpan as a subclass, so overlays left on this range
        // by an earlier pass are removed before the new loading overlay goes on.
        ImImageLoadingSpan[] spans = builder.getSpans(info.start, info.end, ImImageLoadingSpan.class);
        for(ImImageLoadingSpan span : spans) {
            builder.removeSpan(span);
        }
        ImImageDownloadSpan downloadSpan = new ImImageDownloadSpan(drawable, "加载中");
        builder.setSpan(downloadSpan, info.start, info.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        request.setPriority(Request.Priority.LOW);
        request.setRetryPolicy(new DefaultRetryPolicy(4000, 1, 0));
        request.setNetwork(new ImSwitchUrlNetwork());
        ImageManager.instance().submitBytesQueryRequest(url, param, request);
    }

    /**
     * Checks the memory cache first, keyed by the raw path; on a miss the file is decoded, sized
     * for the screen and cached. If decoding produces no bitmap the result is null.
     */
    public Drawable getImImageDrawable(String srcPath) {
        BitmapDrawable b = ImageManager.instance().getBitmapFromMemCache(srcPath);
        if (b == null) {
            b = getImImageDrawable(BasicConfig.getInstance().getAppContext(), srcPath);
            ImageManager.instance().addBitmapToCache(srcPath, b);
        }
        return b;
    }

    /**
     * Does not consult the cache first; the freshly decoded drawable replaces any entry under key.
     */
    public Drawable getImImageDrawableFromBytes(String key, byte[] data) {
        Bitmap bitmap = ImageRequest.decodeSampledBitmapFromByteArray(data, ImageConfig.defaultImageConfig());
        BitmapDrawable b =
                getImImageDrawable(BasicConfig.getInstance().getAppContext(), bitmap);
        ImageManager.instance().addBitmapToCache(key, b);
        return b;
    }

    /**
     * Resource drawables are cached under the id as a decimal string, so id 42 uses the key "42".
     */
    public Drawable getImImageDrawable(int res) {
        BitmapDrawable b = ImageManager.instance().getBitmapFromMemCache(String.valueOf(res));
        if (b == null) {
            b = getImImageDrawable(BasicConfig.getInstance().getAppContext(), res);
            ImageManager.instance().addBitmapToCache(String.valueOf(res), b);
        }
        return b;
    }

    /**
     * Parses with a fresh matcher, so every token in the message is returned in order, with
     * indexes counted from 0.
     */
    public static List<MediaInfo> getImageInfo(String message) {
        Matcher matcher = IMAGE_PATTERN.matcher(message);
        return parseMediaInfo(message, matcher, IMAGE_BEGIN, IMAGE_END);
    }

    /**
     * Replaces each whole token, delimiters included, with replaceTxt. Because replaceAll is used,
     * $ and \ in replaceTxt are read as group references and escapes.
     */
    public static String replaceImageWithGivenStr(String message, String replaceTxt) {
        return message.replaceAll(convertReg(IMAGE_BEGIN) + REG_CONTENT + convertReg(IMAGE_END),
                replaceTxt);
    }

    /**
     * Decodes with the default image config, then sizes the bitmap with the Bitmap overload; the
     * same flow applies to the file-path overload below.
     */
    public static BitmapDrawable getImImageDrawable(Context context, int imageId) {
        Bitmap bitmap = ImageRequest.decodeSampledBitmapFromResourceId(context, imageId, ImageConfig.defaultImageConfig());
        return getImImageDrawable(context, bitmap);
    }

    public static BitmapDrawable getImImageDrawable(Context context, String realPath) {
        Bitmap bitmap = ImageRequest.decodeSampledBitmapFile(realPath, ImageConfig.defaultImageConfig());
        return getImImageDrawable(context, bitmap);
    }

    /**
     * Applies the first sizing rule whose test matches, in the order below, by comparing the
     * bitmap with the screen. It returns a drawable whose bounds equal its final size, or null for
     * a null bitmap.
     */
    public static BitmapDrawable getImImageDrawable(Context context, Bitmap bitmap) {
        Bitmap resizeBitmap;
        Rect clipRect = new Rect();
        if (bitmap == null) {
            MLog.error(YYImageUtils.class, "bitmap is null");
            return null;
        }

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        float screenWidth = ResolutionUtils.getScreenWidth(context);
        float screenHeight = ResolutionUtils.getScreenHeight(context);

        // On a 1080x1920 screen the target box is 360 wide and 480 tall, a 3:4 shape.
        float maxWidth = screenWidth / 3.0f;
        float maxHeight = maxWidth * PORTRAIT_RATIO;

        // 图片宽度小于屏幕宽度的1/15，则按dp换算为像素显示
        if (screenWidth / srcWidth > 15) {
            // Screen sizes are floats, so the ratios use float division. On a 1080-wide screen
            // this branch takes widths below 72 pixels and scales both sides from dp to pixels.
            int targetHeight = (int) ResolutionUtils.convertDpToPixel(srcHeight, context);
            int targetWidth = (int) ResolutionUtils.convertDpToPixel(srcWidth, context);
            resizeBitmap = YYImageUtils.resize(bitmap, targetWidth, targetHeight);
        } // 图片高度大于屏幕高度的1/2，则裁剪为3:4显示
        else if (screenHeight / srcHeight < 2) {
            // Any image taller than half the screen lands here first, whatever its shape. The crop
            // is the largest centred 3:4 area: for 800x1200 the width is min(800, 900) = 800 from
            // left 0, and the height is min(1200, 1066) = 1066 from top 67 to 1133. The crop is
            // then scaled to the box.
            clipRect.right = Math.min(srcWidth, (int) (srcHeight * LANDSCAPE_RATIO));
            clipRect.left = (srcWidth - clipRect.right) / 2;
            clipRect.right += clipRect.left;
            clipRect.bottom = Math.min(srcHeight, (int) (srcWidth * PORTRAIT_RATIO));
            clipRect.top = (srcHeight - clipRect.bottom) / 2;
            clipRect.bottom += clipRect.top;
            bitmap = YYImageUtils.createClipBitmap(bitmap, clipRect);
            resizeBitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
        } // 高度大于两倍宽度，则裁剪为3:4显示
        else if (srcHeight > srcWidth * 2) {
            // Reached only by images at most half the screen tall. For 200x600 the full width is
            // kept and a height of 266 is cut from 167 to 433.
            clipRect.left = 0;
            clipRect.right = srcWidth;
            clipRect.bottom = (int) (srcWidth * PORTRAIT_RATIO);
            clipRect.top = (srcHeight - clipRect.bottom) / 2;
            clipRect.bottom += clipRect.top;
            bitmap = YYImageUtils.createClipBitmap(bitmap, clipRect);
            resizeBitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
        } // 宽度大于两倍高度且大于屏幕宽度的1/2，则裁剪为4:3显示
        else if (srcWidth > srcHeight * 2 && screenWidth / srcWidth < 2) {
            // Top stays 0 from the new Rect. For 900x300 on a 1080-wide screen, a width of 400 is
            // cut from 250 to 650 at full height, then scaled to 360x270.
            clipRect.bottom = srcHeight;
            clipRect.right = (int) (srcHeight * PORTRAIT_RATIO);
            clipRect.left = (srcWidth - clipRect.right) / 2;
            clipRect.right += clipRect.left;
            bitmap = YYImageUtils.createClipBitmap(bitmap, clipRect);
            resizeBitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) (maxWidth * LANDSCAPE_RATIO));
        } // 图片宽度大于屏幕宽度的1/2，则缩小一半显示
        else if (screenWidth / srcWidth < 2) {
            // For 800x600 on a 1080-wide screen the result is 400x300.
            resizeBitmap = YYImageUtils.resize(bitmap, srcWidth / 2, srcHeight / 2);
        } // 其余情况按最大尺寸显示
        else {
            // All remaining images are passed to resize with the full maxWidth by maxHeight box as
            // the target.
            resizeBitmap = YYImageUtils.resize(bitmap, (int) maxWidth, (int) maxHeight);
        }

        BitmapDrawable b = new BitmapDrawable(context.getResources(), resizeBitmap);
        int width = b.getIntrinsicWidth();
        int height = b.getIntrinsicHeight();
        MLog.debug("richimg", "width = " + width + "; height = " + height);
        // Bounds must be set because the spans draw and measure from getBounds. A negative
        // intrinsic size, such as -1 for a drawable without a bitmap, is clamped to 0.
        b.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
        return b;
    }
}
