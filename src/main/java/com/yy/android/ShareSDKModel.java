/*
 * A single shared entry point around ShareSDK. init starts the SDK with 5-second timeouts and
 * marks it started, and uninit stops it only if it is marked started. showShare turns a
 * ShareRequest into a one-key share dialog with an extra "copy to clipboard" button, wired to a
 * CopyClickListener that holds that dialog and context. The other methods look up a platform by
 * the name stored in SharePlatform and act on its stored account.
 */
package com.yy.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShareSDKModel {

	/**
	 * Created eagerly, so every getInstance caller shares one instance and its mInited flag.
	 */
	private static final ShareSDKModel instance = new ShareSDKModel();
	/**
	 * init sets this flag and uninit clears it atomically.
	 */
	private AtomicBoolean mInited = new AtomicBoolean(false);

	public static ShareSDKModel getInstance() {
		return instance;
	}

	public void init(Context context) {
		mInited.set(true);
		MLog.info(this, "init " + context);
		ShareSDK.initSDK(context);

		// 读取和连接超时时间，单位毫秒
		ShareSDK.setReadTimeout(5000);
		ShareSDK.setConnTimeout(5000);
	}

	public void uninit(Context context) {
		MLog.info(this, "uninit " + context);

		// compareAndSet lets only the first uninit after an init reach stopSDK. A second call, or
		// a call made without init, only logs.
		if (mInited.compareAndSet(true, false)) {
			MLog.info(this, "stopSDK");
			ShareSDK.stopSDK(context);
		}
	}

	/**
	 * Shorthand with no content callback and no action listener.
	 */
	public void showShare(Context context, ShareRequest request) {
		showShare(context, request, null);
	}

	public void showShare(Context context, ShareRequest request,
			ShareContentCustomizeCallback callback) {
		showShare(context, request, callback, null);
	}

	/**
	 * 弹出分享菜单
	 */
	public void showShare(Context mContext, ShareRequest request,
			ShareContentCustomizeCallback callback,
			PlatformActionListener platformActionListener) {
		MLog.info(this, "showShare = " + request);

		OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(request.notificationIcon, request.notificationTitle);
		// title标题
		oks.setTitle(request.title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(request.titleUrl);
		// imagePath是图片的本地路径
		oks.setImagePath(request.imagePath);
		// imageUrl是图片的网络路径
		oks.setImageUrl(request.imageUrl);
		oks.setUrl(request.url);
		// filePath是待分享应用程序的本地路径
		oks.setFilePath(request.filePath);
		oks.setSilent(request.silent);
		// text是分享文本
		oks.setText(request.text);
		oks.setImageData(request.imageData);

		oks.setDialogMode();
		oks.setShowText(request.showText);

		oks.setShareContentCustomizeCallback(callback);

		// The notification title is also used as the site name.
		oks.setSite(request.notificationTitle);
		oks.setCustomActionCallback(platformActionListener);

		if (request.plateform != null) {
			oks.setPlatform(request.plateform.getPlatformName());
		}

		// 自定义“复制到剪贴板”按钮
		Bitmap logo = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(),
				R.drawable.logo_copy);
		String label = mContext.getResources().getString(R.string.to_clipboard);
		// Without a copyClickListener the request's text is copied. It gets this share's dialog
		// and context, so one listener serves only one open share at a time.
		CopyClickListener listener = request.copyClickListener != null ? request.copyClickListener
				: new CopyClickListener(request);
		listener.mOnekeyShare = oks;
		listener.mContext = mContext;
		oks.setCustomerLogo(logo, label, listener);

		// The dialog is shown from request.context, not from mContext; mContext supplies only the
		// resources and the copy listener's context.
		oks.show(request.context);
	}

	public void authorize(Context mContext, SharePlatform platform,
			PlatformActionListener platformActionListener) {
		// Looks the platform up by name without a context. A null result is logged and the method
		// returns without authorizing.
		Platform p = ShareSDK.getPlatform(platform.getPlatformName());
		if (p == null) {
			MLog.error(this, "Authorize get platform null. ~ " + platform);
			return;
		}
		// 设置授权事件回调
		p.setPlatformActionListener(platformActionListener);
		p.authorize();
	}

	public boolean isAuthorize(Context mContext, String platformName) {
		// Returns whether ShareSDK holds a valid stored account for the named platform.
		Platform pp = ShareSDK.getPlatform(mContext, platformName);
		boolean authorized = pp.isValid();
		return authorized;
	}

	public void unAuthorize(Context mContext, SharePlatform platform) {
		Platform p = ShareSDK.getPlatform(platform.getPlatformName());
		if (p == null) {
			MLog.error(this, "UnAuthorize get platform null. ~ " + platform);
			return;
		}

		// 移除本地保存的授权信息
		if (p.isValid()) {
			p.removeAccount();
		}
	}

	public void showUser(Context mContext, SharePlatform platform,
			PlatformActionListener platformActionListener) {
		Platform p = ShareSDK.getPlatform(mContext, platform.getPlatformName());

		// 设置事件回调
		p.setPlatformActionListener(platformActionListener);
		p.showUser(null);
	}

	public Platform getPlatform(Context mContext, SharePlatform platform) {
		return ShareSDK.getPlatform(mContext, platform.getPlatformName());
	}

	/**
	 * Maps each of the five supported share targets to the ShareSDK platform name used in every
	 * lookup above.
	 */
	public enum SharePlatform {
		Sina_Weibo(SinaWeibo.NAME), QQ(cn.sharesdk.tencent.qq.QQ.NAME), QZone(
				cn.sharesdk.tencent.qzone.QZone.NAME), Wechat(
				cn.sharesdk.wechat.friends.Wechat.NAME), WechatMoments(
				cn.sharesdk.wechat.moments.WechatMoments.NAME);

		private String platformName;

		private SharePlatform(String name) {
			this.platformName = name;
		}

		public final String getPlatformName() {
			return platformName;
		}
	}

	/**
	 * Click handler for the custom copy button. showShare must fill mOnekeyShare and mContext
	 * before any click, because onClick uses both.
	 */
	public static class CopyClickListener implements View.OnClickListener {
		protected OnekeyShare mOnekeyShare;
		protected Context mContext;
		protected ShareRequest mRequest;

		public CopyClickListener(ShareRequest request) {
			mRequest = request;
		}

		public void onClick(View v) {
			// The trace exit sits after the catch block, so it also runs when the copy throws an
			// Exception.
			NBSEventTraceEngine.onClickEventEnter(v, this);
			try {
				String copyText = makeCopyText();
				MLog.verbose(this, "Click the custom \"copy to clipboard\" text="
						+ copyText);

				// The ClipData-based ClipboardManager exists from API 11 (Honeycomb). Older
				// devices use the text-only android.text.ClipboardManager under the same service
				// name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cmb = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText("content", copyText));
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(copyText);
				}
				Toast.makeText(mContext, R.string.copy_to_clipboard_done,
						Toast.LENGTH_SHORT).show();
				// The dialog closes only after the copy and toast succeed. If any of those steps
				// throws, the error is logged and the dialog stays open.
				mOnekeyShare.finish();
			} catch (Exception e) {
				MLog.error(this, "Click the custom \"copy to clipboard\" error!", e);
			}
			NBSEventTraceEngine.onClickEventExit();
		}

		/**
		 * 配置分享到“复制到剪贴板”的复制内容
		 */
		public String makeCopyText() {
			// To copy different text, override this in a subclass and pass it as
			// request.copyClickListener.
			return mRequest.text;
		}
	}
}
