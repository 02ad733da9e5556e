/*
 * Builds Apache HTTP requests for the shared network layer. On retries of GET requests it moves
 * screenshot URLs to the other of two screenshot hosts. createHttpRequest maps method code 0 to
 * GET and 1 to POST with the request's post entity. Any other code is logged and sent as a plain
 * GET.
 */
package com.yy.ent.cherry.ext.richtext.media;

import com.yy.ent.cherry.ext.http.AuthFailureError;
import com.yy.ent.cherry.ext.http.BaseNetwork;
import com.yy.ent.cherry.ext.http.HttpLog;
import com.yy.ent.cherry.ext.http.Request;
import com.yy.ent.cherry.util.log.MLog;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public class ImSwitchUrlNetwork extends BaseNetwork {
	
	public static final String DXIMSCREENSHOT = "dximscreenshot";
	public static final String WTIMSCREENSHOT = "wtimscreenshot";

	@Override
	protected HttpUriRequest createHttpRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws AuthFailureError {
		HttpUriRequest httpRequest;
		switch (request.getMethod()) {
		case 0: // GET
			String url = request.getUrl();
			// The swap starts from request.getUrl() each time, not from the URL of the previous
			// attempt.
			if (request.getRetryPolicy().getCurrentRetryCount() > 0) {
				url = switchToBackupHost(url);
			} 
			httpRequest = new HttpGet(url);
			break;
		case 1: // POST
			HttpPost post = new HttpPost(request.getUrl());
			HttpEntity entity = request.getPostEntity();
			post.setEntity(entity);
			httpRequest = post;
			break;
		default:
			HttpLog.e("Unknown request method.");
			httpRequest = new HttpGet(request.getUrl());
			break;
		}

		return httpRequest;
	}
	
	/** 在两个截图域名之间互相切换 **/
	public static String switchToBackupHost(String url) {
		// A null URL, or a URL with neither host name, is returned unchanged. DXIMSCREENSHOT is
		// checked first, so a URL holding both names ends up with only WTIMSCREENSHOT.
		if (url != null) {
			if (url.indexOf(DXIMSCREENSHOT) != -1) {
				url = url.replaceAll(DXIMSCREENSHOT, WTIMSCREENSHOT);
			} else if (url.indexOf(WTIMSCREENSHOT) != -1) {
				url = url.replaceAll(WTIMSCREENSHOT, DXIMSCREENSHOT);
			}
		}
		
		MLog.info("Httplog", "switchToBackupHost url=%s", url);
		return url;
	}

}
