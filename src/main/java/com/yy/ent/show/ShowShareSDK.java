/*
 * Builds a ShareRequest from a ShowShareInfo and opens ShareSDKModel's share UI. The overloads
 * chain: the first writes the platform into the info, the second wraps a ShareCallback, and the
 * third fills the request. The third also attaches the copy listener and the Weibo text
 * customizer. ShareCallback notifies a UI target with the info's resId on success; errors and
 * cancels are only logged.
 */
package com.yy.ent.show;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.share.ShowShareInfo;
import com.yy.ent.show.ui.R;

import java.util.HashMap;

public class ShowShareSDK {

	public void share(
			Context context,
			final ShareSDKModel.SharePlatform platform,
			final ShowShareInfo content,final String notifyTarget) {
		// This changes the caller's info object, so the platform stays set for any later share of
		// the same object.
		content.platform = platform;
		share(context, content, notifyTarget);
	}

	public void share(
			Context context,
			final ShowShareInfo content,final String notifyTarget) {
		share(context, content, new ShareCallback(content, notifyTarget));
	}
	
	public void share(
			Context context,
			final ShowShareInfo content,PlatformActionListener callback) {
		final ShareRequest shareRequest = new ShareRequest();
		shareRequest.context = context;
		shareRequest.title = content.title;
		shareRequest.titleUrl = content.shareUrl;
		// The share URL fills both titleUrl and url; the copy listener reads url.
		shareRequest.url = content.shareUrl;
		shareRequest.text = content.content;
		shareRequest.imageUrl = content.imageUrl;
		shareRequest.showText = content.isShowText;
		shareRequest.silent = content.isSilent;
		shareRequest.plateform = content.platform;

		shareRequest.notificationIcon = R.drawable.ic_launcher;
		shareRequest.notificationTitle = "\u804c\u4eba\u76f4\u64ad";
		// The listener keeps this request and reads its url or text at copy time.
		shareRequest.copyClickListener = new CopyTextClickListener(this,
				shareRequest, content);

		// With no image URL, the launcher icon is decoded and attached as image data instead.
		if (FP.empty(shareRequest.imageUrl)) {
			// 没有图片地址时使用应用图标
			Bitmap icon = NBSBitmapFactoryInstrumentation.decodeResource(
					context.getResources(), R.drawable.ic_launcher);
			shareRequest.imageData = icon;
		}

		ShareSDKModel.getInstance().showShare(context, shareRequest,
				new ShareContentCustomizer(this, content), callback);
	}

	/**
	 * 分享回调监听类
	 */
	final class ShareCallback implements PlatformActionListener {

		/**
		 * Stays null when the info passed in is null.
		 */
		private String resId;
		private String notifyTarget;

		public ShareCallback(ShowShareInfo shareMeta,String notifyTarget) {
			if (shareMeta != null) {
				this.resId = shareMeta.resId;
			}
			this.notifyTarget = notifyTarget;
		}

		@Override
		public final void onComplete(Platform platform, int i,
				HashMap<String, Object> stringObjectHashMap) {
			MLog.info("ShowShareSDK", "== share onComplete() i=" + i
					+ " stringObjectHashMap=" + stringObjectHashMap);

			// An empty target skips the UI notification; the share still counts as complete.
			if (!FP.empty(notifyTarget)) {
				Cherry.notityUI(notifyTarget, resId);
			}
		}

		@Override
		public final void onError(Platform platform, int i, Throwable throwable) {
			MLog.error(this,
					"share resId=%s,error=%s", this.resId, throwable);
		}

		@Override
		public final void onCancel(Platform platform, int i) {
			MLog.debug(this, "cancel share");
		}
	}

}
