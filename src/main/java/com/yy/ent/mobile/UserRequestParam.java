package com.yy.ent.mobile;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.UserService;

/**
 * Request parameters that add, for a logged-in user, the uid plus any non-empty context, deviceId
 * and ms1 to the URL parameters. A logged-out user adds nothing beyond the DefaultRequestParam
 * defaults.
 */
public final class UserRequestParam extends DefaultRequestParam {

	@Inject
	private UserService userService;

	public UserRequestParam() {
		// Injection must run first, so that userService is filled in before isLogin is called.
		Cherry.inject(this);
		if(userService.isLogin()){
			UserInfo info = userService.getUserInfo();

			urlParams.put("uid", info.getUid()+"");
			if(!FP.empty(info.getContext())) {
				urlParams.put("context",	info.getContext());
			}
			if(!FP.empty(info.getDeviceId())) {
				urlParams.put("deviceId",info.getDeviceId());
			}
			if(!FP.empty(info.getMs1())) {
				urlParams.put("ms1",info.getMs1());
			}
		}
	}
}
