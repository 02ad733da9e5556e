/*
 * Receives ShowLoginSDK results for LoginActivity. On success it stores two values on the activity
 * and hands the account pair to UdbSdk. On a missing account or an error it dismisses the dialog
 * and shows a toast. On cancel it dismisses the dialog and logs.
 */
package com.yy.ent.mobile.ui.login;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ShowLoginSDK.LoginCallback;
import com.yy.ent.udb.sdk.UdbSdk;

final class LoginSdkListener implements LoginCallback {
	LoginSdkListener(final LoginActivity activity) {
		this.activity = activity;
	}

	private final LoginActivity activity;

	@Override
	public final void onLoginSuccess(Object... args) {
		MLog.debug(this, "thirdPartyLogin");
		MLog.debug(this, "args=" + args);
		// With null or fewer than four args, nothing happens. args[0] and args[1] go to
		// loginWithAccountInfo. Each cast throws ClassCastException if the value is not a String.
		if (args != null && args.length >= 4) {
			activity.thirdPartyInfo = (String) args[2];
			activity.thirdPartyExtra = (String) args[3];
			UdbSdk.getClient().loginWithAccountInfo((String) args[0], (String) args[1]);
		}
	}

	@Override
	public final void onAccountMissing() {
		activity.getDialogManager().dismissDialog();
		activity.toast("登录失败,请稍候再试!");
	}

	@Override
	public final void onLoginError() {
		activity.getDialogManager().dismissDialog();
		activity.toast("登录异常,请稍候再试!");
	}

	@Override
	public final void onLoginCancel() {
		activity.getDialogManager().dismissDialog();
		MLog.info("LoginActivity", "ShowLoginSDK cancel");
	}

}
