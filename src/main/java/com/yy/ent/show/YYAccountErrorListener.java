/*
 * Handles a failed account-lookup request. It logs the error and calls onLoginError on the login
 * SDK's current callback, skipping the call when no callback is set.
 */
package com.yy.ent.show;

import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.util.log.MLog;

final class YYAccountErrorListener implements ResponseErrorListener{
	final ShowLoginSDK loginSdk;
	YYAccountErrorListener(ShowLoginSDK sdk)
	{
		this.loginSdk = sdk;
	}
	@Override
	public final void onErrorResponse(RequestError error) {
		MLog.info("ShowLoginSDK", "reqToGetYYAccount error="
				+ error);
		if(loginSdk.callback != null)
		{
			loginSdk.callback.onLoginError();
		}
	}

}
