/*
 * Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback (not served): lets the app
 * change the parameters of a share just before they go to the chosen platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
