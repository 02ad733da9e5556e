/*
 * Stand-in for ShareSDK's AuthorizeAdapter (not served): the hook through which an app restyles
 * the authorization page. That page is not shown by this stand-in (authorize() signs in with the
 * device's account directly), so nothing creates an adapter here.
 */
package cn.sharesdk.framework.authorize;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
	private Activity activity;
	private TitleLayout titleLayout;
	private boolean logoHidden;

	public void onCreate() {
	}

	/**
	 * Always null here; in ShareSDK the authorization page sets it.
	 */
	public Activity getActivity() {
		return activity;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public void hideShareSDKLogo() {
		logoHidden = true;
	}
}
