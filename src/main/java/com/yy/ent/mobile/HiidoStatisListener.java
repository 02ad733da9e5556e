/*
 * Gives the statistics SDK the current user id, looked up on every call from the UserService bean
 * held by Cherry. It reports 0 when no such bean is available.
 */
package com.yy.ent.mobile;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.service.UserService;
import com.yy.hiidostatis.api.OnStatisListener;

final class HiidoStatisListener implements
		OnStatisListener {
	final ShowMobileApp app;

	HiidoStatisListener(ShowMobileApp app) {
		this.app = app;
	}

	@Override
	public final long getCurrentUid() {
		UserService service = (UserService) Cherry
				.getBean(UserService.class.getName());
		// 0 is the value reported when there is no service to ask.
		long uid = 0L;
		if (service != null) {
			MLog.verbose("ShowMobileApp",
					"hiido sdk onStatisListener getCurrentUid=%s",
					service.getUid());
			uid = service.getUid();
		}

		return uid;
	}
}
