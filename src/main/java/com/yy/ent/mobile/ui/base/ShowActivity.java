/*
 * Base activity for the app's screens. On creation it keeps the application object and posts a
 * two-step runnable chain that ends in the onReady hook. On resume and pause it reports page
 * timing to two analytics back ends, keyed by the current user id. On destroy it dismisses the
 * lazily made dialog manager and cancels this window's image loads. It also offers event
 * reporting, keyboard hiding, a custom toast, and blurred image loading that caches the blurred
 * bitmap under a key ending in _blur20.
 */
package com.yy.ent.mobile.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.ent.analytics.AnalyticsHelper;
import com.yy.ent.cherry.ext.base.BaseActivity;
import com.yy.ent.cherry.ext.http.Request;
import com.yy.ent.cherry.ext.http.RequestProcessor;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.ImageRequest;
import com.yy.ent.cherry.ext.image.LocalImageRequest;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.dialog.DialogManager;
import com.yy.ent.show.ui.R;
import com.yy.hiidostatis.api.HiidoSDK;

public abstract class ShowActivity extends BaseActivity {

	/**
	 * Set in onCreate by casting getApplication(). It is null before then, and the cast throws
	 * unless the application class is ShowMobileApp.
	 */
	public ShowMobileApp app;

	/**
	 * Filled by injection; getReportUid falls back to uid 0 while it is null.
	 */
	@Inject
	public UserService userService;

	/**
	 * Created on the first getLoadingDialog call and null until then, which onDestroy checks.
	 */
	private DialogManager dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ShowMobileApp) getApplication();

		// once the decor view is laid out, onReady() runs on the activity's handler
		getWindow().getDecorView().post(new ActivityPostRunnable(this));
	}

	/**
	 * Empty hook for subclasses. ReadyRunnable calls it once the post chain started in onCreate
	 * has run, so work that needs the window's views belongs here.
	 */
	public void onReady() {

	}

	/**
	 * Lazily creates one DialogManager per activity and returns that same instance afterwards;
	 * getDialogManager is only an alias.
	 */
	public final DialogManager getLoadingDialog() {
		if (dialog == null) {
			dialog = new DialogManager(getContext());
		}
		return dialog;
	}

	public final DialogManager getDialogManager() {
		return getLoadingDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		// Cancels the image loads whose view is in this activity's window and clears the shared
		// cache; the loads of the other screens go on.
		try {
			ImageManager.instance().getProcessor().cancelAll(new RequestProcessor.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					// Only ImageRequest and LocalImageRequest expose an attached view. Any other
					// request type, and any image request with no view, yields null and is
					// cancelled as well.
					ImageView view = request instanceof ImageRequest ? ((ImageRequest) request).getAttachedImageView()
							: request instanceof LocalImageRequest ? ((LocalImageRequest) request).getAttachedImageView() : null;
					return view == null || view.getRootView() == getWindow().getDecorView();
				}
			});
			ImageManager.instance().getCache().clear();
		} catch (Exception e) {
			// Any failure here is logged and swallowed, so the rest of destruction is unaffected.
			MLog.error("ShowActivity", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The uid is read on every resume, so a user change between pages is picked up.
		HiidoSDK.instance().onResume(
				getReportUid(), this);
		AnalyticsHelper.onPageResume(this, getClass().getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		HiidoSDK.instance().onPause(this, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
		AnalyticsHelper.onPagePause(this, getClass().getName());
		// Asks that the soft keyboard stay hidden when this window regains focus, so coming back
		// to the screen does not reopen it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Reports a raw event name to both back ends; reportStaEvent does the same but passes
	 * getContext() instead of the activity.
	 */
	protected final void reportTimesEvent2(String eventName) {
		HiidoSDK.instance().reportTimesEvent(getReportUid(), eventName);
		AnalyticsHelper.trackEvent(this, eventName);
	}

	protected final void reportStaEvent(StaEvent event) {
		// The enum constant's name is the event string; for example, StaEvent.like_video is
		// reported as like_video.
		String eventName = event.name();
		HiidoSDK.instance().reportTimesEvent(getReportUid(), eventName);
		AnalyticsHelper.trackEvent(getContext(), eventName);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean isActivityAlive() {
		// isDestroyed exists only from API 17. On older devices the check short-circuits and
		// relies on isFinishing alone.
		return !isFinishing() && (Build.VERSION.SDK_INT < 17 || !isDestroyed());
	}

	private long getReportUid() {
		// 0 stands for no user when injection has not supplied the service.
		return userService == null ? 0 : userService.getUid();
	}

	public final void hideKeyboard() {
		// A focused view loses focus and supplies the window token. Without focus the decor view
		// is used if it has been created; if neither exists, nothing is hidden.
		View view = getCurrentFocus();
		if (view == null) {
			view = getWindow().peekDecorView();
		} else {
			view.clearFocus();
		}
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showFollowToast(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent means the layout root's own layout params are not applied.
		View layout = inflater.inflate(R.layout.layout_follow_toast, null);
		TextView tipTv = (TextView) layout.findViewById(R.id.tipTextView);
		tipTv.setText(R.string.str_copy_link);
		Toast toast = new Toast(context);

		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}

	protected final void loadBlurImage(final String url, RecycleImageView iconIv) {
		// The key is the full-precision cache key for the url plus _blur20, and BlurInterceptor
		// stores its result under this same key. A repeat call for the same url therefore hits the
		// memory cache and skips loading. The suffix matches the interceptor's radius of 20.
		String cacheKey = ImageRequest.getCacheKey(url,
				ImageConfig.ImagePrecision.Full.getWidth(),
				ImageConfig.ImagePrecision.Full.getHeight()) + "_blur20";
		BitmapDrawable drawable = ImageManager.instance().getBitmapFromMemCache(
				cacheKey);
		if (drawable != null) {
			iconIv.setImageDrawable(drawable);
		} else {
			// On a miss the image loads at full precision in RGB_565, and the interceptor blurs it
			// before it is shown.
			ImageManager.instance().loadImage(
					url,
					iconIv,
					new ImageConfig(ImageConfig.ImagePrecision.Full,
							ImageConfig.ImageTransparency.RGB_565, new BlurInterceptor(
							this, cacheKey)), 0);
		}
	}

	protected final void loadBlurImageFile(String file,
													 RecycleImageView iconIv) {
		// A null file path does nothing, and the view is left unchanged.
		if (file != null) {
			String cacheKey = ImageRequest.getCacheKey(file,
					ImageConfig.ImagePrecision.Full.getWidth(),
					ImageConfig.ImagePrecision.Full.getHeight())
					+ "_blur20";
			BitmapDrawable drawable = ImageManager.instance()
					.getBitmapFromMemCache(cacheKey);
			if (drawable != null) {
				iconIv.setImageDrawable(drawable);
			} else {
				// Same caching scheme as loadBlurImage, but it reads a local file and blurs
				// through BlurFileInterceptor.
				ImageManager.instance().loadImageFile(
						file,
						iconIv,
						new ImageConfig(ImageConfig.ImagePrecision.Full,
								ImageConfig.ImageTransparency.RGB_565,
								new BlurFileInterceptor(this, cacheKey)), 0);
			}
		}
	}

}
