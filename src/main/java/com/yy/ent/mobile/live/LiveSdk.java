/*
 * Fronts a VideoSdk and a SignalSdk for one live session, forwarding each call to one or both.
 * onCreate creates both and must come first; init then hands views, ids and the callback to each.
 * Most methods skip their call while the matching field is still null.
 */
package com.yy.ent.mobile.live;

import android.content.Context;

public class LiveSdk {
	private VideoSdk videoSdk;
	private SignalSdk signalSdk;
	
	public void onCreate() {
		videoSdk = new VideoSdk();
		signalSdk = new SignalSdk();
		videoSdk.onCreate();
	}
	
	public void init(VideoViewLayout vvl, VideoViewLayout localVv,
			DoubleLayout dl, long uid, long tid, long subSid, long topSid,
			int osType, SignalCbListener cb) {
		// The (int) casts keep only the low 32 bits of uid and tid, while signalSdk receives the
		// full long values.
		videoSdk.initData(vvl, localVv, dl, (int)uid, (int)tid, cb);
		signalSdk.initData(topSid, tid, subSid, uid, osType);
	}
	
	public void refreshUid(int uid) {
		if (videoSdk!=null) {
			videoSdk.refreshUid(uid);
		}
		
		if (signalSdk!=null) {
			signalSdk.refreshUid(uid);
		}
	}
	
	public void onResume() {
		if (videoSdk!=null) {
			videoSdk.onResume();
		}
	}
	
	public void loginAndWatch(String token, String url) {
		if (signalSdk!=null) {
			// The token goes through videoSdk.parseToken, and its result sets up the subscription
			// before login is called.
			String tmp = videoSdk.parseToken(token);
			signalSdk.initSubscribe(tmp, url);
			signalSdk.login();
		}
	}

	public void stopLive() {
		if (signalSdk!=null) {
			signalSdk.stopLive();
		}
	}

	public void sendChatText(String nick, String txt) {
		if (signalSdk!=null) {
			// The callee takes the text first and the nick second, the reverse of this method's
			// parameters.
			signalSdk.sendChatText(txt, nick);
		}
	}
	
	public void sendPalpitation() {
		if (signalSdk!=null) {
			signalSdk.sendPalpitation();
		}
	}

	public void channelClickLike(long topSid) {
		signalSdk.channelClickLike(topSid);
	}
	
	public void openMic() {
		if (videoSdk!=null) {
			videoSdk.openMic();
		}
	}

	public void closeMic() {
		if (videoSdk!=null) {
			videoSdk.closeMic();
		}
	}

	public void muteAudio(boolean b) {
		if (videoSdk!=null) {
			videoSdk.muteAudio(b);
		}
	}

	public void setLoudspeakerStatus(boolean b) {
		if (videoSdk!=null) {
			videoSdk.setLoudspeakerStatus(b);
		}
	}

	public void setVideoConfigs(boolean b) {
		// Only true has an effect; false leaves the current quality as it is.
		if (videoSdk!=null && b) {
			videoSdk.setHighVideoQuality();
		}
	}

	public void loginSuccess(int quality, int userBitrate,	int customVbr) {
		if (videoSdk!=null) {
			videoSdk.loginSuccess(quality, userBitrate, customVbr);
		}
	}

	public void startLive(Context ctx, String url, String tmp,
			long topSid, int osType) {
		if (signalSdk!=null) {
			signalSdk.startLive(url, tmp, topSid);
		}
	}

	public void onDestroy() {
		if (videoSdk!=null) {
			videoSdk.onDestroy();
		}
		
		if (signalSdk!=null) {
			signalSdk.destory();
		}
	}
}
