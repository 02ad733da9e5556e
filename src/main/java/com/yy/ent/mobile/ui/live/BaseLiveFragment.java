/*
 * Fragment base that owns one LiveSdk and exposes guarded live streaming wrappers to subclasses,
 * each a no-op while the SDK is null. The SDK is created in onCreateView and released in onDestroy
 * through destroyLive, which also cancels the refresh task. startTask schedules a LiveRefreshTask
 * with a 5000 ms interval, replacing any earlier one.
 */
package com.yy.ent.mobile.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.ent.cherry.ext.util.asynctask.ScheduledTask;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.live.DoubleLayout;
import com.yy.ent.mobile.live.LiveSdk;
import com.yy.ent.mobile.live.SignalCbListener;
import com.yy.ent.mobile.live.VideoViewLayout;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.util.PrefsManager;

import java.util.concurrent.ScheduledFuture;

public class BaseLiveFragment extends ShowFragment {

	/**
	 * Null until the first onCreateView; destroyLive releases the SDK but leaves the field set.
	 */
	private LiveSdk liveSdk = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new SDK is created on every onCreateView; the previous one is destroyed first, and
		// onDestroy releases the last one.
		if (liveSdk != null) {
			liveSdk.onDestroy();
		}
		liveSdk = new LiveSdk();
		liveSdk.onCreate();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Has effect only after onCreateView; the server name and port come from UriProvider, not from
	 * the caller.
	 */
	protected final void initLive(VideoViewLayout selfVideoView, VideoViewLayout remoteVideoView,
			DoubleLayout double_layout, long tid, long sid, long uid, long ayyuid, SignalCbListener signalCbListener) {
		if (liveSdk != null) {
			liveSdk.init(selfVideoView, remoteVideoView, double_layout, tid, sid, uid, ayyuid,
					UriProvider.DSTSRVNAME_PORT, signalCbListener);
		}
	}

	protected final void startLive2(Context context, final String token, String logid, long channelID) {
		if (liveSdk != null) {
			PrefsManager.getInstance();
			// 1 when the stored camera state is true, else 0.
			int cam_type = (PrefsManager.isCameraState() ? 1 : 0);
			liveSdk.startLive(context, token, logid, channelID, cam_type);
		}
	}

	protected final void onComplete() {
		if (liveSdk != null)
			liveSdk.stopLive();
	}

	/**
	 * The SDK takes toNick first and then token, the reverse of this method's order.
	 */
	protected final void sendChatText(String token, String toNick) {
		if (liveSdk != null)
			liveSdk.sendChatText(toNick, token);
	}

	protected final void enableLoudspeaker() {
		if (liveSdk != null)
			liveSdk.setLoudspeakerStatus(true);
	}

	protected final void openMic() {
		if (liveSdk != null)
			liveSdk.openMic();
	}

	public final void muteAudio(boolean mute) {
		if (liveSdk != null) {
			liveSdk.muteAudio(mute);
		}
	}

	protected final void closeMic() {
		if (liveSdk != null)
			liveSdk.closeMic();
	}

	protected final void clickLike(long likeNum) {
		if (liveSdk != null)
			liveSdk.channelClickLike(likeNum);
	}

	protected final void loginAndWatch(String token, String phoneno) {
		if (liveSdk != null) {
			liveSdk.loginAndWatch(token, phoneno);
		}
	}

	protected final void setVideoConfigs(boolean isHeightDefinition) {
		if (liveSdk != null) {
			liveSdk.setVideoConfigs(isHeightDefinition);
		}
	}

	protected final void handleLoginSuccess(int uid, int cid, int isHD) {
		if (liveSdk != null) {
			liveSdk.loginSuccess(uid, cid, isHD);
		}
	}

	protected final void sendPalpitation() {
		if (liveSdk != null) {
			liveSdk.sendPalpitation();
		}
	}

	/**
	 * Called from onDestroy; cancelling here stops the refresh task once the SDK is gone.
	 */
	protected final void destroyLive() {
		if (liveSdk != null) {
			liveSdk.onDestroy();
		}
		cancelTask();
	}

	/**
	 * Current refresh schedule, null when none is active.
	 */
	private ScheduledFuture<?> taskFuture;

    public final void startTask() {
        MLog.info("BaseLiveFragment", "doTask---");
        // Cancelling first keeps repeated startTask calls from running two refresh loops.
        cancelTask();
        taskFuture = ScheduledTask.getInstance().schedule(new LiveRefreshTask(this), 0L, 5000L);
    }

    private void cancelTask() {
		MLog.info("BaseLiveFragment", "cancelTask");
        if (taskFuture != null) {
            // cancel(true) may interrupt a run in progress; nulling the field marks that nothing
            // is scheduled.
            taskFuture.cancel(true);
            taskFuture = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (liveSdk != null) {
            liveSdk.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs before the SDK is released.
        super.onDestroy();
        destroyLive();
    }
}
