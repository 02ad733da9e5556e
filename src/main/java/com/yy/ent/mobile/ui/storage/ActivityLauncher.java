/*
 * Static helpers that build intents and start the video playback, live review and live screens
 * from the given context.
 */
package com.yy.ent.mobile.ui.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.mobile.ui.live.LiveActivity;
import com.yy.ent.mobile.ui.live.LiveReviewActivity;

public final class ActivityLauncher {
	public static void startPlayVideo(Context context, boolean flag, int index) {
		Intent intent = new Intent(context, PlayVideoActivity.class);
		Bundle bundle = new Bundle();
		// The target screen reads these extras by key, so the key names must match the ones it
		// uses.
		bundle.putBoolean("flag", flag);
		bundle.putInt("currentPlay", index);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void startLiveReview(Context context, Lives live) {
		Intent it = new Intent(context, LiveReviewActivity.class);
		// The whole Lives object goes in as one extra, so Lives must be Serializable or Parcelable
		// for putExtra to accept it.
		it.putExtra("lives", live);
		context.startActivity(it);
	}

	public static void startLive(Context context, Lives live) {
		Intent it = new Intent(context, LiveActivity.class);
		// Unlike startLiveReview, this passes each field as its own extra; live must not be null.
		it.putExtra("liveId", live.liveId);
		it.putExtra("anchorId", live.anchorId);
		it.putExtra("channelId", live.channelId);
		it.putExtra("groupType", live.groupType);
		it.putExtra("liveDuration", live.liveDuration);
		it.putExtra("location", live.location);
		it.putExtra("title", live.title);
		// coverUri and anchorNick are sent under the keys imgCover and curAnchorNick.
		it.putExtra("imgCover", live.coverUri);
		it.putExtra("curAnchorNick", live.anchorNick);
		it.putExtra("anchorAvatar", live.anchorAvatar);
		context.startActivity(it);
	}
}
