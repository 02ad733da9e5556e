/*
 * Adjusts share parameters per platform just before sending. Only Sina Weibo is changed: the share
 * URL is appended to its text.
 */
package com.yy.ent.show;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.share.ShowShareInfo;

final class ShareContentCustomizer implements
		ShareContentCustomizeCallback {

	final ShowShareSDK sdk;
	final ShowShareInfo content;

	ShareContentCustomizer(ShowShareSDK share, ShowShareInfo info) {
		this.sdk = share;
		this.content = info;
	}

	@Override
	public final void onShare(Platform platform,
			Platform.ShareParams paramsToShare) {
		String platformNmae = platform.getName();

		MLog.info(this,
				"platformName=" + platformNmae);

		// 新浪微博的分享文字后面附加分享链接
		if (SinaWeibo.NAME.equals(platformNmae)) {
			// Non-empty text gets the URL appended. Empty text falls back to the info's content,
			// e.g. text "" with content "Hi" gives "Hi" followed by shareUrl.
			if(paramsToShare.getText().length()>0)
			{
				paramsToShare.setText(paramsToShare.getText() + content.shareUrl);
			}
			else
			{
				paramsToShare.setText(content.content + content.shareUrl);
			}
			
		}
	}
}
