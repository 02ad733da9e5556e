/*
 * A share hook that replaces the share text with "Twitter" when the target platform is named
 * "Twitter" and leaves other platforms unchanged.
 */
package com.yy.android;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
	
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ("Twitter".equals(platform.getName())) { // Twitter平台
			paramsToShare.setText("Twitter");
		}
	}
}
