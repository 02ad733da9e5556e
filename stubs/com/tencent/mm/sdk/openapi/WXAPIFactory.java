/*
 * Stand-in for the WeChat SDK's WXAPIFactory (not served; a billing service). There is no WeChat
 * on this machine: the API keeps the app id it is registered with, and no payment request is ever
 * sent, so none is ever paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(appId);
	}

	private static final class Api implements IWXAPI {
		private String appId;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(PayReq req) {
			// Always false; the WeChat SDK hands the request to the WeChat app.
			return false;
		}
	}
}
