/*
 * Builds its two children in code: a centre-cropped cover image that fills the frame and a spinner
 * centred over it. Callers drive it in order: loadCover fills the image, startAnimation shows the
 * view and spins, and stopAnimation hides it again.
 */
package com.yy.ent.mobile.ui.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.show.ui.R;

/**
 * Cover shown while a live show connects: the blurred cover image with a spinner over it. It
 * takes the taps meant for the views beneath while shown.
 */
public class ShowLoadingView extends FrameLayout {

	private final RecycleImageView coverView;
	private final ImageView spinner;

	public ShowLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		coverView = new RecycleImageView(context);
		coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		spinner = new ImageView(context);
		spinner.setImageResource(R.drawable.loading_img);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				android.view.Gravity.CENTER));
		// A click listener on the whole frame makes it clickable, so touches inside it stop here
		// and do not reach the views below.
		setOnClickListener(new LoadingClickListener(this));
	}

	/** Shows the cover blurred; the blurred copy is cached under the url. */
	public void loadCover(String url) {
		// A null url leaves whatever image is already shown.
		if (url == null) {
			return;
		}
		// A cached blurred copy is shown at once. Only on a cache miss is the url loaded, small
		// and in RGB_565, with a BlurImageIntercepter that is given the same url.
		BitmapDrawable cached = ImageManager.instance().getBitmapFromMemCache(url);
		if (cached != null) {
			coverView.setImageDrawable(cached);
		} else {
			ImageManager.instance().loadImage(url, coverView, new ImageConfig(ImageConfig.ImagePrecision.Small,
					ImageConfig.ImageTransparency.RGB_565, new BlurImageIntercepter(this, url)), 0);
		}
	}

	public void startAnimation() {
		// Visibility is set before the animation starts, so the spinner is already on screen when
		// it begins turning.
		setVisibility(View.VISIBLE);
		spinner.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
	}

	public void stopAnimation() {
		// The animation is cleared first so it stops before GONE takes the view out of layout.
		spinner.clearAnimation();
		setVisibility(View.GONE);
	}
}
