/*
 * Base fragment that adds status overlays, dialogs, analytics and file helpers on top of
 * BaseFragment. Loading and reload overlays are child fragments placed in the view with id
 * status_layout under the single tag STATUS_TAG. Because each one replaces the last, at most one
 * sits there, and hideStatus removes whichever it is. Subclasses supply the reload click action
 * through getRetryListener. Page starts and ends are reported on resume and pause.
 */
package com.yy.ent.mobile.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yy.ent.analytics.AnalyticsHelper;
import com.yy.ent.cherry.ext.base.BaseFragment;
import com.yy.ent.cherry.ext.http.Request;
import com.yy.ent.cherry.ext.http.RequestProcessor;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.ImageRequest;
import com.yy.ent.cherry.ext.image.LocalImageRequest;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.dialog.DialogManager;
import com.yy.ent.mobile.ui.login.LoginActivity;
import com.yy.ent.show.ui.R;
import com.yy.hiidostatis.api.HiidoSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ShowFragment extends BaseFragment {

	/**
	 * Injected, so it may be null; onComplete then reports uid 0.
	 */
	@Inject
	public UserService userService;
	public ShowMobileApp appInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appInstance = (ShowMobileApp) getAppContext();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Without an activity, a new DialogManager on the context is returned. Otherwise the host's
	 * shared loading dialog is reused, so the host must be a ShowActivity or the cast throws.
	 */
	public DialogManager getProgressDialog(){
		if (this.getActivity() == null) {
			return new DialogManager(this.getContext());
		}
		return ((ShowActivity) this.getActivity()).getLoadingDialog();
	}

	public DialogManager getDialogManager() {
		return getProgressDialog();
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// A click listener is not part of the saved Bundle, so the status fragment that the
			// child manager restores under STATUS_TAG gets its listener again here.
			Fragment fragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
			if (fragment != null && fragment instanceof ClickListenerHolder) {
				MLog.verbose(this, "showdev, onViewStateRestored re-set listener");
				((ClickListenerHolder) fragment).setClickListener(getRetryListener());
			}
		}
	}

	/**
	 * Returns null by default, so a reload screen has no click action unless a subclass overrides
	 * this.
	 */
	public View.OnClickListener getRetryListener() {
		return null;
	}

	public final void showLoading() {
		showLoadingFragment(getView());
	}

	public final void showLoading(final View view) {
		showLoadingFragment(view);
	}

	public final void showReload() {
		View root = getView();
		if (!(this.checkActivityValid())) {
			return;
		}
		if (root == null) {
			MLog.error(this, "showdev, showReload view is NULL");
			return;
		}
		View placeholder = root.findViewById(R.id.status_layout);
		int id = placeholder.getId();
		if (id <= 0) {
			MLog.error(this, "showdev, had not set layout id ");
			return;
		}

		ReloadFragment fragment = ReloadFragment.newInstance();
		fragment.setClickListener(this.getRetryListener());
		// Replacing under STATUS_TAG swaps out any loading overlay. commitAllowingStateLoss lets
		// this run after state is saved, at the cost that the change may be lost on restore.
		getChildFragmentManager().beginTransaction().replace(id, fragment, "STATUS_TAG").commitAllowingStateLoss();
	}

	/**
	 * Accepts any root, so callers can pass a view other than getView(). It returns silently when
	 * the activity check fails, the root is null or the placeholder id is not positive.
	 */
	public final void showLoadingFragment(View root) {
		if (!(this.checkActivityValid())) {
			return;
		}
		if (root == null) {
			return;
		}
		View placeholder = root.findViewById(R.id.status_layout);
		int id = placeholder.getId();
		if (id > 0) {
			LoadingFragment fragment = LoadingFragment.newInstance();
			getChildFragmentManager().beginTransaction().replace(id, fragment, "STATUS_TAG").commitAllowingStateLoss();
		}
	}

	public final void hideStatus() {
		Fragment fragment = getChildFragmentManager().findFragmentByTag("STATUS_TAG");
		if (fragment != null) {
			getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		} else {
			MLog.verbose(this, "showdev, status fragment is NULL");
		}
	}

	public final void startLoginActivity() {
		Context context = getActivity();
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Shows a short toast when offline and returns the same availability, so callers can stop on
	 * false.
	 */
	public final boolean checkNetwork() {
		boolean available = isNetworkAvailable();
		if (!available) {
			Toast.makeText(getContext(), R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
		}
		return available;
	}

	@Override
	public void onResume() {
		super.onResume();
		MLog.debug(this, "[fragment onResume]");
		// fragmentDesc starts as null, so FP.empty holds and the class name is always the page
		// name. onPause does the same, so the start and end names match.
		String fragmentDesc = null;
		if (FP.empty(fragmentDesc)) {
			fragmentDesc = this.getClass().getName();
		}
		MobclickAgent.onPageStart(fragmentDesc);
	}

	@Override
	public void onPause() {
		super.onPause();
		MLog.debug(this, "[fragment onPause]");
		String fragmentDesc = null;
		if (FP.empty(fragmentDesc)) {
			fragmentDesc = this.getClass().getName();
		}
		MobclickAgent.onPageEnd(fragmentDesc);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the image loads whose view has left its window, as this fragment's have; the loads
		// of the other screens go on. The shared cache is cleared. Failures are only logged.
		try {
			ImageManager.instance().getProcessor().cancelAll(new RequestProcessor.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					ImageView view = request instanceof ImageRequest ? ((ImageRequest) request).getAttachedImageView()
							: request instanceof LocalImageRequest ? ((LocalImageRequest) request).getAttachedImageView() : null;
					return view == null || view.getWindowToken() == null;
				}
			});
			ImageManager.instance().getCache().clear();
		} catch (Exception e) {
			MLog.error("ShowFragment", e);
		}
	}

	public final void reportEvent(String eid) {
		// Each event goes to both analytics services under the same id, and onComplete supplies
		// the uid that HiidoSDK takes.
		HiidoSDK.instance().reportTimesEvent(onComplete(), eid);
		AnalyticsHelper.trackEvent(this.getContext(), eid);
	}

	public final void reportEvent(StaEvent event) {
		// The enum constant's name is the event id, so renaming a constant changes the reported
		// id.
		String eid = event.name();
		HiidoSDK.instance().reportTimesEvent(onComplete(), eid);
		AnalyticsHelper.trackEvent(this.getContext(), eid);
	}

	private long onComplete() {
		return userService == null ? 0 : userService.getUid();
	}

	/**
	 * Returns false both for a missing file and when building or checking the File throws; the
	 * error is only logged.
	 */
	public final boolean fileExists(String strFile){
		boolean blnRet = false;
		try {

			File objFile = new File(strFile);
			if (objFile.exists()) {
				blnRet = true;
			}
		} catch (Exception ef) {

			MLog.error(this," FilePath not found !!", ef, new Object[0]);

		}
		return blnRet;

	}
	
	/**
	 * Asks the media scanner to index the file; with no attached activity nothing is sent.
	 */
	public final void scanMediaFile(final String filePath) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
		Uri uri = Uri.fromFile(new File(filePath)); 
		scanIntent.setData(uri); 
		if(getActivity()!=null){
			getActivity().sendBroadcast(scanIntent); 
		}
	}
	
	/**
	 * Copies in chunks until read returns -1. A missing source is skipped without notice, and any
	 * I/O failure is only logged, so callers cannot tell that a copy failed.
	 */
	public static void copyFile(String oldPath, String newPath) {
		try {
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
				fs.close();
			}
		} catch (Exception e) {
			MLog.error("ShowFragment", "copy_file_error,oldPath=%s,newPath=%s", e,oldPath,newPath);
		}
	}
	
	protected final void loadBlurImage(String url,RecycleImageView view) {
		// The key is the small-precision cache key of the URL plus a _blur20 suffix, so the
		// blurred copy does not share a key with the plain image of the same size.
		String cacheKey = ImageRequest.getCacheKey(url, ImageConfig.ImagePrecision.Small.getWidth(), ImageConfig.ImagePrecision.Small.getHeight())+"_blur20";
		BitmapDrawable previewCache = ImageManager.instance().getBitmapFromMemCache(cacheKey);
        if (previewCache != null) {
            view.setImageDrawable(previewCache);
        } else {
            // On a cache miss the image is loaded at small precision as RGB_565, and
            // FragmentBlurInterceptor is given the same key.
            ImageManager.instance().loadImage(url,view,new ImageConfig(ImageConfig.ImagePrecision.Small, ImageConfig.ImageTransparency.RGB_565, new FragmentBlurInterceptor(this, cacheKey)), 0);
        }
	}
}
