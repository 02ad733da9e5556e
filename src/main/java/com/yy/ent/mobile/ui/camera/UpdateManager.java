/*
 * Drives a video publish. init registers the object for Cherry UI events and starts the VOD SDK;
 * startUpdate then shows a progress dialog, starts a 90-second timeout and uploads the cover and
 * then the video. Results arrive as events: update_img stores the cover URL, get_progress moves
 * the bar, video_update sends the publish request with the returned cvodid and url, and
 * pulish_vedio_failed aborts. stopPublish tears down the dialog, the pending upload and the timer,
 * and the cancel button, the timeout and the failure path all share it. init must come before
 * startUpdate, and unregister removes the event registration afterwards.
 */
package com.yy.ent.mobile.ui.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.util.AppMetaDataUtil;
import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.widget.YPProgress;
import com.yy.ent.show.ui.R;
import com.yy.ent.vod.sdk.VodSdk;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UpdateManager {
	private static final byte[] EMPTY_BYTES = new byte[0];
	public static UpdateManager newInstance() {
		return new UpdateManager();
	}

	Activity activity;
	/**
	 * Prefix put in front of cover URLs that lack it; see getImgUrl.
	 */
	public static String httpPrefix = "http://";
	private String cvodId = null;
	Handler handler;
	private AlertDialog dialog;
	private YPProgress progressView;
	@Inject
	private VideoService vedioService;
	@Inject
	private UserService userService;
	private String coverUrl;
	private int progress;
	/**
	 * Limit counted in TimeoutTask ticks, one per second, so the timeout comes after roughly 90
	 * seconds.
	 */
	int timeoutSeconds = 90;
	int elapsedSeconds;
	private Timer timer;
	private TimerTask timerTask;
	private UploadRunnable uploadRunnable;

	public UpdateManager() {
		// Handler() binds to the Looper of the thread that builds this object, so construction
		// must happen on a thread with a Looper. The timeout and upload runnables run on that
		// thread.
		handler = new Handler();
	}
	
	public UpdateManager init(Activity activity) {
		this.activity = activity;
		// Registers the @UIHandler methods below; unregister removes the registration.
		Cherry.addUIHandler(this);
		Cherry.inject(this);
		// The VOD app id (a decimal number): the setting vod.appid, else the app's vod_app_id.
		VodSdk.init(this.activity.getApplicationContext(), System.getProperty("vod.appid", activity.getString(R.string.vod_app_id)),
				(int) userService.getUid(),
				VersionUtil.getLocalName(this.activity));
		return this;
	}
	
	public void unregister(){
		Cherry.removeUIHandler(this);
	}
	
	public void startUpdate() {
		MLog.info("UpdateManager", "update:" + String.valueOf(UpdateManager.class));
		// The counters are reset so that a repeated start times out a full 90 ticks after this
		// call.
		elapsedSeconds = 0;
		progress = 0;
		if (timer == null) {
			timer = new Timer();
		}
		if (timerTask == null) {
			timerTask = new TimeoutTask(this);
		}
		if (timer != null && timerTask != null) {
			// The first tick comes after 10 ms and then one every 1000 ms. The 90th tick, about 89
			// seconds in, makes elapsedSeconds 90 and fires the timeout.
			timer.schedule(timerTask, 10, 1000);
		}

		Resources res = activity.getResources();
		String update_vedio = res.getString(R.string.update_video_tip);
		if (activity != null) {
			if (dialog == null) {
				dialog = new AlertDialog.Builder(activity,
						R.style.ShowProgress).create();
			}
			// Back presses cannot dismiss the dialog; in this code only stopPublish closes it,
			// whether called from cancel, timeout or failure.
			dialog.setCancelable(false);
			LayoutInflater lf = LayoutInflater.from(activity);
			View view = lf.inflate(R.layout.dialog_updating, null);
			RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.dialog_view);
			TextView update_tipTextView = (TextView) view
					.findViewById(R.id.update_tipTextView);
			Button cancel_update = (Button) view
					.findViewById(R.id.cancel_update);
			cancel_update.setVisibility(View.VISIBLE);
			progressView = (YPProgress) view.findViewById(R.id.update_progress);
			progressView.setMax(100);
			update_tipTextView.setText(update_vedio);
			cancel_update.setOnClickListener(new CancelClickListener(this));
			dialog.show();
			dialog.setContentView(rLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		VodSdk.getClient().uploadCover(vedioService.getUpdateInfo().getCoverUri(), VideoService.token);
		uploadRunnable = new UploadRunnable();
		handler.removeCallbacks(uploadRunnable);
		// The video upload starts 300 ms after the cover upload is requested, on the handler
		// thread; stopPublish removes it if it has not run yet.
		handler.postDelayed(uploadRunnable, 300);
	}

	@UIHandler("video_update")
	public void getTaskResult(Object result) {
		MLog.info("UpdateManager", "getTaskResult:" + String.valueOf(UpdateManager.class));
		MLog.info("UpdateManager", "getTaskResult=%s", result.toString());
		// Every manager hears "video_update"; only the one whose upload runs (its timer exists) publishes.
		if (timer == null) {
			return;
		}
		try {
			// A missing cvodid, zonehost or url key makes getString throw, so nothing is published
			// and the error is only logged.
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.toString());
			cvodId = jsonObject.getString("cvodid");
			String zoneid = jsonObject.getString("zonehost");
			String url = jsonObject.getString("url");
			String channelId =  AppMetaDataUtil.getChannelID(activity);
			String version =  VersionUtil.getLocalName(activity);
			RequestParam param = new UserRequestParam();
			param.put("musicid", vedioService.getUpdateInfo().getMusicId());
			param.put("cvodid", cvodId);
			param.put("title", vedioService.getUpdateInfo().getVideoTitle());
			param.put("url", url);
			// coverUrl holds whatever getImgUrl last stored, and it is still null if no update_img
			// event has arrived yet.
			param.put("coverUri", coverUrl);
			param.put("deviceInfo", userService.getDeviceInfo(channelId,version));
			vedioService.publishVideo(param,
					vedioService.getUpdateInfo().getVideoPath(),
					vedioService.getUpdateInfo().getVideoTitle(),
					vedioService.getUpdateInfo().getMusicName(), cvodId,vedioService.getUpdateInfo().getCoverUri());
		} catch (Exception e) {
			MLog.error("UpdateManager", "", e);
		}
	}

	@UIHandler("update_error")
	private void getTaskFailed() {
		MLog.info("UpdateManager", "getTaskFailed");
	}

	@UIHandler("get_progress")
	private void getTaskProgress(int ret) {
		MLog.info("UpdateManager", "progress=%d", ret);
		// The value is shown against the bar's maximum of 100, which startUpdate sets.
		progress = ret;
		if (progressView != null) {
			progressView.setProgress(progress);
		}
	}

	@UIHandler("pulish_vedio_failed")
	private void getServiceFailed() {
		MLog.info("UpdateManager", "getServiceFailed=%s", "update is failed");
		stopPublish();
		Resources res = activity.getResources();
		Toast.makeText(activity.getBaseContext(),res.getString(R.string.update_auth_failed), Toast.LENGTH_LONG).show();
	}

	@UIHandler("update_img")
	private void getImgUrl(Object result) {
		MLog.info("UpdateManager", "getImgUrl=%s", result.toString());
		String url = "";
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result.toString());
			url = jsonObject.getString("url");
			// A url that already starts with httpPrefix is kept and any other gets the prefix
			// added in front. On a parse error the exception is logged and coverUrl keeps its
			// previous value.
			if (url == null) {
				url = "";
			} else if (!url.startsWith(httpPrefix)) {
				url = httpPrefix + url;
			}
			coverUrl = url;
		} catch (Exception e) {
			MLog.error("UpdateManager", "", e);
		}
	}

	final class UploadRunnable implements Runnable {
		@Override
		public void run() {
			// Without a video path or token no upload is started, and the dialog stays until the
			// user cancels or the timeout fires.
			if (vedioService.getUpdateInfo().getVideoPath() != null
					&& VideoService.token != null) {
				VodSdk.getClient().uploadVideo(
						vedioService.getUpdateInfo().getVideoPath(),
						VideoService.token);
			}
		}
	}

	public  void stopPublish() {
		MLog.info("UpdateManager", "stopPublish:update is finish");
		// The dialog, timer and task are nulled after teardown, so a second call skips them. The
		// null timer also makes getTaskResult ignore any later video_update event.
		handler.removeCallbacks(uploadRunnable);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		VodSdk.getClient().stopUpload();
		elapsedSeconds = 0;
		if (timer != null) {
			// A cancelled Timer ends its thread and a cancelled TimerTask cannot be scheduled
			// again, which is why the next startUpdate creates both afresh.
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

}
