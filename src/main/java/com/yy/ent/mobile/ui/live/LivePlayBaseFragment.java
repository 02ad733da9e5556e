/*
 * Abstract fragment base that wraps a CacheableYYPlayer and forwards its messages to three
 * subclass hooks. initPlayer must run before playback: it builds the player, sets logging,
 * statistics, HTTP DNS and full view mode, and registers this fragment as listener. Most control
 * methods are no-ops while the player is null.
 */
package com.yy.ent.mobile.ui.live;

import android.os.Bundle;

import com.zalsaza.playersdk.BasePlayer;
import com.yy.ent.cherry.ext.richtext.RichTextManager;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.dialog.DialogManager;
import com.yy.ent.mobile.ui.video.CacheableYYPlayer;

import java.util.ArrayList;
import java.util.List;

public abstract class LivePlayBaseFragment extends ShowFragment implements BasePlayer.OnMessageListener {

	protected CacheableYYPlayer player = null;
	/**
	 * Emoticons only by default; the anonymous ArrayList subclass adds it at construction.
	 */
	protected List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
		{
			add(RichTextManager.Feature.EMOTICON);
		}
	};

	@Override
	public void handleMsg(BasePlayer.MsgParams info) {
		// Type 1 calls onPlayerStart and type 6 calls handlePlayerMessage; onPlayerUpdate then
		// runs for every message of any type.
		switch (info.type) {
		case 1: {
			onPlayerStart();
			break;
		}
		case 6: {
			handlePlayerMessage(info);
			break;
		}
		default: {
			break;
		}
		}
		onPlayerUpdate();
	}

	protected abstract void onPlayerStart();

	protected abstract void handlePlayerMessage(BasePlayer.MsgParams info);

	protected abstract void onPlayerUpdate();

	protected final void initPlayer(Bundle savedInstanceState) {
		player = new CacheableYYPlayer(getActivity(), savedInstanceState);
		player.initPlayerLog(DirConfig.getSdkLogDir(), "playercore.txt");
		player.initPlayerStatistics(1, 0L, "YOUR_APP_KEY", 0, null);
		player.useHttpDns(true);
		player.setFullViewMode(true);
		player.setOnMessageListener(this);
	}

	protected final void playWithCallback(String callback, String songUrl) {
		if (player != null) {
			// Posted to the player's play thread instead of running on the caller's thread.
			player.postOnPlayThread(new LivePlayBaseRunnable(this, callback, songUrl));
		}
	}

	protected final void onComplete() {
		if (player != null)
			player.release();
	}

	protected final void pauseIfPlaying() {
		if (player != null && player.isPlaying())
			player.pausePlay();
	}

	protected final void startPlay() {
		if (player != null)
			player.play();
	}

	protected final void stopPlayer() {
		if (player != null)
			player.stopPlay();
	}

	protected final void setPlaybackTime(long time) {
		player.setTime(time);
	}

	protected final long getPlaybackTime() {
		return player.getTime();
	}

	protected final long getPlaybackLength() {
		return player.getLength();
	}

	@Override
	public final DialogManager getProgressDialog() {
		// With no activity attached, a new DialogManager is built; otherwise the host's loading
		// dialog is reused, which assumes the host is a ShowActivity.
		return getActivity() == null ? new DialogManager(getContext()) : ((ShowActivity) getActivity()).getLoadingDialog();
	}
}
