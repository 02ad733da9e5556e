/*
 * Builds request parameters that, when the user service reports a logged-in user, add that user's
 * uid to the URL parameters, plus the context, deviceId and ms1 values when each is non-empty.
 */
package com.yy.ent.mobile;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.UserService;

public class LoginRequestParam extends DefaultRequestParam {
    @Inject
    private UserService userService;

    public LoginRequestParam() {
        super();

        // userService is assigned only by this injection step, so this call must run before the
        // field is read below.
        Cherry.inject(this);

        if (userService.isLogin()) {
            UserInfo userInfo = userService.getUserInfo();
            // Appending an empty string turns the uid into its string form.
            urlParams.put("uid", userInfo.getUid() + "");
            if (!FP.empty(userInfo.getContext())) {
                urlParams.put("context", userInfo.getContext());
            }

            if (!FP.empty(userInfo.getDeviceId())) {
                urlParams.put("deviceId", userInfo.getDeviceId());
            }

            if (!FP.empty(userInfo.getMs1())) {
                urlParams.put("ms1", userInfo.getMs1());
            }
        }
    }
}
