/*
 * Runs third-party login through ShareSDK. login stores the callback, sets the platform on
 * ThirdPartyLoginService and starts authorization on Wechat, Sina Weibo or QZone. ShareSDK results
 * come in through the PlatformActionListener methods. They are re-posted as messages to a
 * SafeDispatchHandler, so handleMessage acts on them on the handler's thread. After a completed
 * authorization, the platform's stored user id and token are sent to the login service to look up
 * the matching account. Its reply goes to YYAccountResponseListener or YYAccountErrorListener;
 * auth errors and cancels go straight to the callback.
 */
package com.yy.ent.show;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.yy.android.ShareSDKModel;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.service.ThirdPartyLoginService;

import java.util.HashMap;

/**
 * ShowLoginSDK负责处理职人直播app通过ShareSDK进行第三方登录的交互，包括授权和授权结果处理
 */
public final class ShowLoginSDK implements Handler.Callback,
		PlatformActionListener {

	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * onLoginSuccess gets four strings from YYAccountResponseListener: username, account info,
	 * partner nickname and partner image. onAccountMissing is used when the lookup's rcode is not
	 * 1.
	 */
	public static interface LoginCallback {
		void onLoginSuccess(Object... data);

		void onLoginError();

		void onLoginCancel();
		
		void onAccountMissing();
	}

	private SafeDispatchHandler handler = new SafeDispatchHandler(this);

	/**
	 * Package-private so the account listeners can read it. Each login call overwrites it, so only
	 * the latest caller hears results.
	 */
	LoginCallback callback;

	private ThirdPartyLoginService loginService = new ThirdPartyLoginService();

	public final void login(ShareSDKModel.SharePlatform plateform, LoginCallback callback) {
		this.callback = callback;

		loginService.setSharePlatform(plateform);
		// Any other platform value starts nothing, and the callback is never invoked.
		switch (plateform) {
		case Wechat:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorizePlatform(wechat);
			break;
		case Sina_Weibo:
			Platform sinaWeibo = ShareSDK
					.getPlatform(SinaWeibo.NAME);
			authorizePlatform(sinaWeibo);
			break;
		case QQ:
			Platform qq = ShareSDK.getPlatform(QZone.NAME);
			authorizePlatform(qq);
			break;
		default:
			break;
		}

	}

	private void authorizePlatform(Platform platform) {
		if (platform != null) {
			// For Weibo, a still-valid stored account is removed and cookies are cleared on
			// authorize, so the user authorizes again instead of reusing the earlier session.
			if (platform instanceof SinaWeibo) {
				if (platform.isValid()) {
					platform.removeAccount();
				}
				ShareSDK.removeCookieOnAuthorize(true);
			}

			platform.setPlatformActionListener(this);
			platform.authorize();
		} else {
			MLog.error(this, "authorize Platform is null!");
		}
	}

	@Override
	public final void onComplete(Platform platform, int action,
			HashMap<String, Object> akeyValueObject) {

		MLog.info("ShowLoginSDK", "MSG_AUTH_COMPLETE action=" + action);

		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		// Only the platform name is needed later; handleMessage looks the platform up again by
		// this name.
		msg.obj = new Object[] { platform.getName(), akeyValueObject };
		handler.sendMessage(msg);
	}

	@Override
	public final void onError(Platform platform, int action, Throwable ex) {
		MLog.info("ShowLoginSDK", "onError action=" + action);

		handler.sendEmptyMessage(MSG_AUTH_ERROR);
		MLog.error("ShowLoginSDK", ex);
	}

	@Override
	public final void onCancel(Platform platform, int action) {
		MLog.info("ShowLoginSDK", "onCancel action=" + action);

		handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_COMPLETE: 
			MLog.info("ShowLoginSDK", "MSG_AUTH_COMPLETE msg.what=" + msg.what);

			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			Platform plat = ShareSDK.getPlatform(platform);

			// If the platform lookup returns null, the message ends here and the callback gets no
			// result.
			if (plat != null) {
				MLog.info("ShowLoginSDK",
						"MSG_AUTH_COMPLETE userId=" + plat.getDb().getUserId());

				final String openId = plat.getDb().getUserId();
				final String token = plat.getDb().getToken();
				// 请求对应的yy帐号
				loginService.loginWithThirdParty(openId, token,
						new YYAccountResponseListener(this),
						new YYAccountErrorListener(this));
			}
			break;
		// An auth error is logged here and reported through onLoginError.
		case MSG_AUTH_ERROR: {
			// 失败
			MLog.info("ShowLoginSDK", "MSG_AUTH_ERROR msg.what=" + msg.what);
			callback.onLoginError();
		}
			break;
		case MSG_AUTH_CANCEL: {
			// 取消
			MLog.info("ShowLoginSDK", "MSG_AUTH_CANCEL msg.what=" + msg.what);
			callback.onLoginCancel();
		}
			break;
		default:
			break;
		}
		// Returning false tells Handler the message was not fully consumed by this callback.
		return false;
	}
}
