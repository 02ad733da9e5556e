/*
 * Preview screen shown after recording. It hosts the camera SDK view, toggles one of four filter
 * effects, saves the composed video to the phone or publishes it, and offers leaving or recording
 * again through a popup. Save and send start composition in the SDK. The result comes back through
 * the RecordListener callbacks, chiefly onFileSaved, which stores the path, records the video with
 * VideoService and may start the upload. The flags composing, savedLocal and actionPending carry
 * state between clicks and callbacks. Upload success arrives as the pulish_vedio_success UI event,
 * which opens the share screen and finishes the activity.
 */
package com.yy.ent.mobile.ui.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.util.YYFileUtils;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.camera.CameraHelper;
import com.yy.ent.mobile.camera.music.RecordListener;
import com.yy.ent.mobile.service.FeedbackService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.base.StaEvent;
import com.yy.ent.mobile.ui.share.ShareActivity;
import com.yy.ent.mobile.ui.storage.MediaFileUtils;
import com.yy.ent.mobile.ui.storage.VideoThumbUtils;
import com.yy.ent.mobile.ui.widget.YPProgress;
import com.yy.ent.show.ui.R;
import com.yy.ent.yycvsdk.YyCvSdk;
import com.yy.ent.yycvsdk.video.VideoEncoderException;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * The layout comes from the ContentView annotation, not from an inflate call in onCreateView.
 */
@ContentView(R.layout.activity_preview_fragment)
public class PreviewFragment extends ShowFragment implements View.OnClickListener, RecordListener, com.yy.ent.yycvsdk.RecordListener {

	@ViewInject(R.id.preview_btn_back)
	private Button mBack;
	@ViewInject(R.id.preview_filter)
	private CircleImageView mFilter;// 滤镜
	@ViewInject(R.id.preview_et_title)
	private EditText mTitle;
	@ViewInject(R.id.preview_down_content)
	private LinearLayout mFilterContent;
	@ViewInject(R.id.preview_effect_distinct)
	private CircleImageView distinct;
	@ViewInject(R.id.preview_effect_black)
	private CircleImageView black;
	@ViewInject(R.id.preview_effect_mv)
	private CircleImageView effectMv;
	@ViewInject(R.id.preview_effect_light)
	private CircleImageView restore;
	@ViewInject(R.id.send)
	private Button send;
	@ViewInject(R.id.preview_btn_save_local)
	private Button saveToLocal;
	@ViewInject(R.id.surface)
	private RelativeLayout vedioView;
	@ViewInject(R.id.select_circle1)
	private ImageView selectCircle1;
	@ViewInject(R.id.select_circle2)
	private ImageView selectCircle2;
	@ViewInject(R.id.select_circle3)
	private ImageView selectCircle3;
	@ViewInject(R.id.select_circle4)
	private ImageView selectCircle4;

	/**
	 * The order matches the indicator index used by toggleEffectIndicator: index 0 is
	 * select_circle1 for the distinct effect, and index 3 is select_circle4 for the light effect.
	 */
	private List<ImageView> selectCircles = new ArrayList<ImageView>();

	Activity activity;
	@Inject
	private UserService userService;
	@Inject
	private VideoService vedioService;

	@Inject
	VideoService videoService;
	@Inject
	FeedbackService feedbackService;
	UpdateManager recordHelper;
	CameraHelper cameraController;
	YyCvSdk videoRecorder;
	private String resId;
	private DisplayMetrics displayMetrics;
	/**
	 * True once the user asked to save locally. It stops discardTempVideo from deleting the video
	 * and makes a repeat save show only a toast.
	 */
	private boolean savedLocal;
	/**
	 * Set when a local save starts or when the first composed file arrives, and never cleared
	 * here; onFileSaved reads it to choose between upload and local save.
	 */
	private boolean composing;
	/**
	 * Set by a save or send tap; onComplete starts the progress loop only when it is true, and
	 * nothing here clears it.
	 */
	private boolean actionPending = false;
	private String videoPath;
	/**
	 * effectStates keys 0 to 3 hold whether effect 1 to 4 is on (key is effect minus one);
	 * circleVisible holds each indicator's visibility by index.
	 */
	private Map<Integer, Boolean> effectStates = new HashMap<Integer, Boolean>();
	private Map<Integer, Boolean> circleVisible = new HashMap<Integer, Boolean>();
	/**
	 * Starts false with the filter row shown, so the first tap on the filter button hides it.
	 */
	private boolean filterHidden;
	/**
	 * Set by onPause and never cleared, so onResume resumes recording only after at least one
	 * pause.
	 */
	private boolean paused;

	private AlertDialog progressDialog;
	/**
	 * Shared with ProgressTimerTask, which loops while it is true and clears it at 100 percent.
	 */
	boolean progressRunning = true;
	LeaveActivityPopup leavePopup;
	private Handler handler = new Handler();

	/**
	 * Replaced each time showProgressDialog inflates a new layout; ProgressTimerTask writes into
	 * whichever bar is current.
	 */
	YPProgress progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		for (int i = 0; i < 4; i++)
			effectStates.put(i, false);

		selectCircles.add(selectCircle1);
		selectCircles.add(selectCircle2);
		selectCircles.add(selectCircle3);
		selectCircles.add(selectCircle4);

		for (int i = 0; i < selectCircles.size(); i++) {
			circleVisible.put(i, false);
		}

		// The root view forwards touches to the activity without consuming them.
		view.setOnTouchListener(new PreviewTouchListener(this));
		recordHelper = UpdateManager.newInstance().init(getActivity());
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		CameraHelper cameraHelper = new CameraHelper();
		// The fragment is passed twice because it implements both RecordListener interfaces; the
		// preview size is the full screen width and height.
		cameraHelper.start(getActivity(), localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels, this, this);
		cameraController = cameraHelper;
		videoRecorder = cameraController.getCameraSdk();
		View videoView = cameraController.getView();
		vedioView.addView(videoView);
		return view;
	}

	@Override
	@OnClick({ R.id.preview_btn_back, R.id.preview_btn_save_local, R.id.preview_filter, R.id.preview_effect_distinct,
			R.id.preview_effect_black, R.id.preview_effect_mv, R.id.preview_effect_light, R.id.send })
	public void onClick(View v) {
		// Every branch exits by break, so onClickEventExit always follows onClickEventEnter,
		// including the early login and composing exits.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.preview_btn_back:
			MLog.info("PreviewFragment", "------------preview_btn_back-------------");
			showLeavePopup(v);
			break;
		case R.id.preview_btn_save_local:
			MLog.info("PreviewFragment", "------------preview_btn_save_local-------------");
			// If the file at videoPath already exists, the video was composed before. It is recorded
			// locally once; after that only a toast is shown.
			if (YYFileUtils.isFileExisted(videoPath)) {
				if (savedLocal) {
					toast("文件已保存");
				} else {
					savedLocal = true;
					onFileSaved(videoPath);
				}
				break;
			}

			// Saving needs a logged-in user; otherwise the login screen opens and nothing is
			// composed.
			if (!userService.isLogin()) {
				startLoginActivity();
				break;
			}
			// Does nothing while composing is set, so a second save does not start another
			// composition.
			if (composing)
				break;
			reportEvent(StaEvent.save_native_video);
			actionPending = true;
			// savedLocal is set before saveLocation so that leaving later does not discard the
			// file.
			savedLocal = true;
			showProgressDialog(getResources().getString(R.string.saving_video));
			videoRecorder.saveLocation();
			composing = true;
			break;
		case R.id.preview_filter:
			MLog.info("PreviewFragment", "------------preview_filter-------------");
			if (filterHidden) {
				mFilterContent.setVisibility(View.VISIBLE);
				filterHidden = false;
				break;
			} else {
				mFilterContent.setVisibility(View.GONE);
				filterHidden = true;
				break;
			}
		case R.id.preview_effect_distinct:
			MLog.info("PreviewFragment", "------------preview_effect_distinct-------------");
			toggleEffect(1);
			toggleEffectIndicator(0);
			break;
		case R.id.preview_effect_black:
			MLog.info("PreviewFragment", "------------preview_effect_black-------------");
			toggleEffect(2);
			toggleEffectIndicator(1);
			break;
		case R.id.preview_effect_mv:
			MLog.info("PreviewFragment", "------------preview_effect_mv-------------");
			toggleEffect(3);
			toggleEffectIndicator(2);
			break;
		case R.id.preview_effect_light:
			MLog.info("PreviewFragment", "------------preview_effect_light-------------");
			toggleEffect(4);
			toggleEffectIndicator(3);
			break;
		case R.id.send:
			MLog.info("PreviewFragment", "------------send-------------");
			if (!userService.isLogin()) {
				startLoginActivity();
				break;
			}
			actionPending = true;
			// After a composition, sending only restarts the upload, and only when the network
			// check passes and the file exists; otherwise the tap does nothing.
			if (composing) {
				if (checkNetwork() && YYFileUtils.isFileExisted(videoPath))
					startHelper();
				break;
			}
			showProgressDialog(getResources().getString(R.string.compounding_video));
			// publish composes the video; onFileSaved then sees composing false and starts the
			// upload.
			videoRecorder.publish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// 切换圆圈
	private void toggleEffectIndicator(int i) {
		// Flips indicator i, then hides every other indicator and clears its effect flag, so at
		// most one effect is marked on. Example: distinct then black sets effect 2, shows circle
		// 1, hides circle 0 and clears key 0.
		if (circleVisible.get(i)) {
			selectCircles.get(i).setVisibility(View.GONE);
			circleVisible.put(i, false);
		} else {
			selectCircles.get(i).setVisibility(View.VISIBLE);
			circleVisible.put(i, true);
		}
		for (int j = 0; j < selectCircles.size(); j++) {
			if (j != i) {
				circleVisible.put(j, false);
				effectStates.put(j, false);
				selectCircles.get(j).setVisibility(View.GONE);
			}
		}
	}

	private void toggleEffect(int i) {
		// Tapping the active effect again switches back to effect 0 (none). For example,
		// toggleEffect(3) reads key 2 and sets effect 3, and a second tap sets 0.
		if (effectStates.get(i - 1)) {
			videoRecorder.setCameraId(0);
			effectStates.put(i - 1, false);
		} else {
			videoRecorder.setCameraId(i);
			effectStates.put(i - 1, true);
		}
	}

	private PreviewLeaveClickListener popupClickListener = new PreviewLeaveClickListener(this);

	private void showLeavePopup(View view) {
		// A new popup is built on each call and stored in leavePopup, which
		// PreviewLeaveClickListener dismisses before acting.
		leavePopup = new LeaveActivityPopup(getActivity(), popupClickListener);
		leavePopup.showResetButton();
		// The red color is resolved here because setLeaveTexts passes it straight to setTextColor.
		leavePopup.setLeaveTexts("退出拍摄", "重新拍摄", activity.getResources().getColor(R.color.color_red));
		leavePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	final void discardTempVideo() {
		// Cleans up only a video that was not saved locally. It releases the encoder, removes the
		// VideoService record for resId, and passes videoPath to replaceAndDelete with .mp4 and
		// .png.
		if (!savedLocal) {
			VideoEncoderManager.getInstance().release();
			videoService.delete(resId);
			MediaFileUtils.replaceAndDelete(videoPath, ".mp4", ".png");
		}
	}

	private void showProgressDialog(String str) {
		// Does nothing before onCreateView has set activity.
		if (activity != null) {
			// Reuses the dialog until onFileSaved dismisses and nulls it; the content layout and
			// progressBar are inflated fresh on every call.
			if (progressDialog == null)
				progressDialog = new AlertDialog.Builder(activity, R.style.ShowProgress).create();
			progressDialog.setCancelable(false);
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_updating, null);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.dialog_view);
			TextView loadingTV = (TextView) view.findViewById(R.id.update_tipTextView);
			progressBar = (YPProgress) view.findViewById(R.id.update_progress);
			loadingTV.setText(str);
			progressDialog.show();
			progressDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private synchronized void startProgressLoop() {
		MLog.info("PreviewFragment", "-----------loadProgress---------");
		Timer timer = new Timer();
		// totalTime is the controller's getPreviewHeight value; ProgressTimerTask divides
		// getPreviewWidth by it to get a percentage.
		int totalTime = cameraController.getPreviewHeight();
		MLog.info("PreviewFragment", "totalTime=" + totalTime);

		progressBar.setMax(100);
		// Runs once, 10 ms later, on a new timer thread; the task itself loops until the bar is
		// full.
		timer.schedule(new ProgressTimerTask(this, totalTime), 10);

	}

	public final void onBack() {
		// Shows the same leave popup as the back button, anchored to that button.
		showLeavePopup(mBack);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (paused)
			cameraController.resumeRecord();
	}

	@Override
	public void onPause() {
		super.onPause();
		cameraController.pauseRecord();
		paused = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the upload before the camera is released and the update manager unregistered.
		stopHelper();
		cameraController.release();
		recordHelper.unregister();
	}

	private void startHelper() {
		if (recordHelper != null)
			recordHelper.startUpdate();
	}

	private void stopHelper() {
		if (recordHelper != null)
			recordHelper.stopPublish();
	}

	@Override
	public final void onRecordStateChanged(boolean isRecording) {

	}

	@UIHandler("publish_success")
	public void publishSuccess() {
		MLog.info("PreviewFragment", "---------publishSuccess---------");
		// Runs on the publish_success notification, which getServiceSuccess sends after a finished
		// upload.
		videoRecorder.setPublish(true);

	}

	@Override
	public final synchronized void onFileSaved(final String videoPath) {
		this.videoPath = videoPath;
		// The first composed file is uploaded, once its upload info below is set.
		final boolean upload = !composing;
		MLog.info("PreviewFragment", "onRecordCompleted.....");
		// Closes the progress dialog and drops it, so the next showProgressDialog builds a new
		// one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		// When composing is false, the file came from publish, so the method only sets the flag
		// and the upload follows. When it is true, the file came from a local save, so a toast is
		// posted, the file is media-scanned, and it is saved to VideoService with a fresh resId.
		if (composing)
			handler.post(new SaveSuccessRunnable(this));

		if (!composing) {
			composing = true;
		} else {
			scanMediaFile(videoPath);
			final String coverUri = VideoThumbUtils.saveBitmapToFile(VideoThumbUtils.createVideoThumbnail(this.videoPath));
			Map<String, String> params = new HashMap<String, String>();
			// unique temporary resource id
			long index = System.currentTimeMillis();
			// Example: a time of 1000 gives resId resid1000; the map only builds that string.
			params.put("resid" + index, "resid" + index);
			this.resId = params.get("resid" + index);
			videoService.saveVideo(videoPath, mTitle.getText().toString().trim(), getActivity(PreviewActivity.class).getBundle().getString("title"), coverUri,
					resId, getActivity(PreviewActivity.class).getBundle().getString("musicid"));
		}

		// Upload info is set on both paths from the current title text and the activity bundle; on
		// the publish path resId is still unset unless an earlier local save assigned it.
		String musicId = getActivity(PreviewActivity.class).getBundle().getString("musicid");
		String videoTitle = mTitle.getText().toString().trim();
		String musicTitle = getActivity(PreviewActivity.class).getBundle().getString("title");
		String coverUri = VideoThumbUtils.saveBitmapToFile(VideoThumbUtils.createVideoThumbnail(this.videoPath));
		videoService.setUpdateInfo(musicId, videoTitle, musicTitle, resId, this.videoPath, coverUri);
		// The upload starts only on the publish path and only when checkNetwork passes.
		if (upload && checkNetwork())
			startHelper();
	}

	@UIHandler("pulish_vedio_success")
	private void getServiceSuccess(String resId, String cvodid) {
		MLog.info("PreviewFragment", "getServiceSuccess=%s", resId);
		// The temporary VideoService record is removed once the upload has succeeded.
		if (resId != null) {
			vedioService.delete(resId);
		}
		Intent intent = new Intent(activity, ShareActivity.class);
		// Cover and music name come from the update info set in onFileSaved.
		intent.putExtra("coverUri", vedioService.getUpdateInfo().getCoverUri());
		intent.putExtra("musicTitle", vedioService.getUpdateInfo().getMusicName());
		intent.putExtra("resid", resId);
		intent.putExtra("cvodid", cvodid);
		intent.putExtra("imageUrl", vedioService.getUpdateInfo().getCoverUri());
		activity.startActivity(intent);
		stopHelper();
		// publish_success is handled by publishSuccess in this class; pull_to_refresh is sent
		// next, then the activity finishes.
		Cherry.notityUI("publish_success");
		Cherry.notityUI("pull_to_refresh");
		activity.finish();
		MLog.info("PreviewFragment", "getServiceSuccess finish");
	}

	@Override
	public final void onPublishStateChanged(boolean state) {

	}

	@Override
	public final void onComplete() {
		// The SDK's completion drives the progress bar only after a save or send tap has set
		// actionPending.
		if (!actionPending)
			return;

		try {
			startProgressLoop();
		} catch (final Throwable t) {
			MLog.error("PreviewFragment", "onStartPlayCompleted video synthetic is abnormal", t);
		}
	}

	@Override
	public final void onEncodeError(VideoEncoderException e, boolean isCompoundingVideo) {
		// Only composition errors show a toast; every error sends feedback 500 ms later through a
		// Handler on the calling thread's looper.
		if (isCompoundingVideo)
			toast(R.string.str_camera_record_error);
		new Handler().postDelayed(new PreviewEncodeErrorRunnable(this), 500);

	}

	@Override
	public final void onEncoderReady() {

	}

	@Override
	public final void onDecoderStopped() {
	}

}
