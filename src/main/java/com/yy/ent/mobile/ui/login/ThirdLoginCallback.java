/*
 * Login callback for ThirdLoginActivity. With at least four String args, success stores args[2]
 * and args[3] on the activity and starts UdbSdk account login with args[0] and args[1]. A missing
 * account or an error dismisses the dialog and shows a toast.
 */
package com.yy.ent.mobile.ui.login;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ShowLoginSDK.LoginCallback;
import com.yy.ent.udb.sdk.UdbSdk;

final class ThirdLoginCallback implements LoginCallback{
	ThirdLoginCallback(final ThirdLoginActivity activity){
		this.activity = activity;
	}
	
	private final ThirdLoginActivity activity;
	
	@Override
	public final void onLoginSuccess(Object... args) {
		MLog.debug(this, "thirdPartyLogin");
		MLog.debug(this, "args=" + args);
		if (args != null&& args.length >= 4) {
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

	/**
	 * Unlike the other outcomes, cancel leaves the dialog manager untouched.
	 */
	@Override
	public final void onLoginCancel() {
		
	}
}
