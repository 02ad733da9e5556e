/*
 * Parses the account-lookup reply and routes it to the login SDK's current callback, skipping the
 * call when none is set.
 */
package com.yy.ent.show;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

final class YYAccountResponseListener implements ResponseListener{
	
	final ShowLoginSDK loginSdk;
	YYAccountResponseListener(ShowLoginSDK sdk)
	{
		this.loginSdk = sdk;
	}
	@Override
	public final void onResponse(Object response) {
		// A null response triggers no callback at all.
		String data = (String) response;
		MLog.info("ShowLoginSDK", "reqToGetYYAccount response=" + data);

		if (data != null) {
			try {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
				
				int rCode = jsonObject.getInt("rcode");
				// Only rcode 1 counts as success; any other value, e.g. 0, reports
				// onAccountMissing.
				if(rCode == 1)
				{
					// getString throws if any of these four keys is missing. That case ends in
					// onLoginError, never in a partial success.
					String accessToken = jsonObject.getString("username");
					String accountInfoStr = jsonObject.getString("accountinfo");
					String nickName = jsonObject.getString("partner_nickname");
					String imageUrl = jsonObject.getString("partnerImage");
					if(loginSdk.callback!= null)
					{
						loginSdk.callback.onLoginSuccess(accessToken,accountInfoStr,nickName,imageUrl);
					}
				}
				else
				{
					if(loginSdk.callback!= null)
					{
						loginSdk.callback.onAccountMissing();
					}
				}
			} catch (JSONException e) {
				MLog.error(this,
						"reqToGetYYAccount response error=" + e.getMessage());
				if(loginSdk.callback!= null)
				{
					loginSdk.callback.onLoginError();
				}
			}
		}
	}

}
