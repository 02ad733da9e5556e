/*
 * Drives one MediaPlayer for a single play button, the RingImageView held by a MediaPlayerPanel,
 * and keeps that button's image, ring animation and progress arc in step with playback. onTouched
 * is the entry point: depending on the player and mediaPlayerFlag, it pauses, resumes, cancels a
 * load or starts a new one for the given URL. Starting goes through PlayMovie, which prepares the
 * stream on a worker thread; the prepared listener then runs PlayAsyncTask, which starts playback
 * and launches upDateSeekBar, a loop that messages mHandler every 100 ms to redraw the arc.
 * updateMediaPlayerPanel sets the flag, cached image and angle for each state, and does nothing
 * while the panel has no button.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yy.ent.show.ui.R;

public class MediaPlayerController {

	private MediaPlayer mediaPlayer;
	private MediaPlayerPanel mediaPlayerPanel;
	private int currentImageSource;
	private int currentArcAngle;

	/**
	 * State codes held in mediaPlayerFlag; PALY_NULL also ends the upDateSeekBar loop.
	 */
	private final int PALY_NULL = -1;
	private final int PALY_LOADING = 0;
	private final int PALY_PLAYING = 1;
	private final int PALY_PAUSEED = 2;
	private final int PALY_STOPED = 3;

	private int mediaPlayerFlag = PALY_NULL;
	private String currentUrl = "";
	private upDateSeekBar update;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the controller. Each
	 * message redraws the arc from the playback position.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A missing player sets the flag to PALY_NULL, which stops the redraw loop.
			if (mediaPlayer == null) {
				mediaPlayerFlag = PALY_NULL;
				return;
			}
			if (mediaPlayer.isPlaying()) {
				mediaPlayerFlag = PALY_PLAYING;
				float i = mediaPlayer.getCurrentPosition();
				float mMax = mediaPlayer.getDuration();
				// At 30,000 ms of a 120,000 ms track, (30005 / 120000) * 360 + 5 gives an arc of
				// about 95 degrees.
				i += 5;
				currentArcAngle = (int) (i / mMax * 360 + 5);
				mediaPlayerPanel.getPlayBtn().setProgress(currentArcAngle);
				mediaPlayerPanel.getPlayBtn().postInvalidate();
			}
		}
	};

	public MediaPlayerController(MediaPlayerPanel panel) {
		mediaPlayer = new MediaPlayer();
		currentImageSource = -1;
		currentArcAngle = -1;
		mediaPlayerPanel = panel;
		update = new upDateSeekBar();
	}

	public void UpdateMediaPlayerPanel() {
		if (mediaPlayerPanel.getPlayBtn() != null) {
			mediaPlayerPanel.getPlayBtn().setImageResource(currentImageSource);
			mediaPlayerPanel.getPlayBtn().setProgress(currentArcAngle);
			mediaPlayerPanel.getPlayBtn().postInvalidate();
		}
	}

	public void onTouched(String url) {
		currentUrl = url;
		boolean playing = mediaPlayer.isPlaying();
		if (playing) {
			pause();
		} else if (mediaPlayerFlag == 0) {
			reset();
		} else if (PALY_PAUSEED == mediaPlayerFlag) {
			mediaPlayer.start();
			updateMediaPlayerPanel(PALY_PLAYING);
		} else {
			// Any other state, such as null or stopped, prepares currentUrl from scratch.
			play();
		}
	}

	public void reset() {
		mediaPlayer.reset();
		updateMediaPlayerPanel(PALY_NULL);
	}

	public void play() {
		updateMediaPlayerPanel(PALY_LOADING);
		new PlayMovie(0).start();
	}

	public void pause() {
		mediaPlayer.pause();
		updateMediaPlayerPanel(PALY_PAUSEED);
	}

	/**
	 * The reset after stop leaves the player ready for a new data source on the next play.
	 */
	public void stop() {
		mediaPlayer.stop();
		mediaPlayer.reset();
		updateMediaPlayerPanel(PALY_STOPED);
	}

	/**
	 * When there is no button, nothing changes, including mediaPlayerFlag.
	 */
	private void updateMediaPlayerPanel(int mode) {
		if (mediaPlayerPanel.getPlayBtn() != null) {
			switch (mode) {
			case PALY_NULL:
				currentArcAngle = 0;
				mediaPlayerFlag = PALY_NULL;
				currentImageSource = R.drawable.play;
				mediaPlayerPanel.getPlayBtn().stopRing();
				mediaPlayerPanel.getPlayBtn().setImageResource(
						currentImageSource);
				mediaPlayerPanel.getPlayBtn().setProgress(currentArcAngle);
				mediaPlayerPanel.getPlayBtn().postInvalidate();
				break;
			// LOADING is the only case that leaves the ring running, since PlayMovie starts it as
			// the load animation.
			case PALY_LOADING:
				currentArcAngle = 0;
				mediaPlayerFlag = PALY_LOADING;
				currentImageSource = R.drawable.music_load_progressbar;
				mediaPlayerPanel.getPlayBtn().setImageResource(
						currentImageSource);
				mediaPlayerPanel.getPlayBtn().postInvalidate();
				break;
			// PLAYING and PAUSED keep currentArcAngle, so the arc stays where playback is.
			case PALY_PLAYING:
				currentImageSource = R.drawable.pause_with_progress;
				mediaPlayerPanel.getPlayBtn().stopRing();
				mediaPlayerFlag = PALY_PLAYING;
				mediaPlayerPanel.getPlayBtn().setImageResource(
						currentImageSource);
				mediaPlayerPanel.getPlayBtn().postInvalidate();
				break;
			case PALY_PAUSEED:
				mediaPlayerFlag = PALY_PAUSEED;
				currentImageSource = R.drawable.play_with_progress;
				mediaPlayerPanel.getPlayBtn().stopRing();
				mediaPlayerPanel.getPlayBtn().setImageResource(
						currentImageSource);
				mediaPlayerPanel.getPlayBtn().postInvalidate();
				break;
			case PALY_STOPED:
				currentArcAngle = 0;
				mediaPlayerFlag = PALY_STOPED;
				currentImageSource = R.drawable.play;
				mediaPlayerPanel.getPlayBtn().stopRing();
				mediaPlayerPanel.getPlayBtn().setImageResource(
						currentImageSource);
				mediaPlayerPanel.getPlayBtn().postInvalidate();
				break;
			}
		}
	}

	/**
	 * Prepares currentUrl synchronously on its own thread so the blocking prepare() stays off the
	 * caller's thread; post is the start offset passed on to Ok.
	 */
	class PlayMovie extends Thread {
		int post = 0;

		public PlayMovie(int post) {
			this.post = post;
		}

		public void run() {
			try {
				mediaPlayerPanel.getPlayBtn().setProgress(0);
				mediaPlayerPanel.getPlayBtn().startRing();
				// Reset clears any earlier source, which MediaPlayer requires before setDataSource
				// can be called on a player that was already used.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(currentUrl);
				mediaPlayer.setOnPreparedListener(new Ok(post));
				mediaPlayer.setOnCompletionListener(new Complete());
				mediaPlayer.setOnErrorListener(new ERROR());
				mediaPlayer.prepare();
			} catch (Exception e) {
				Log.e("hck", e.toString());
				mHandler.post(new Runnable() {
					public void run() {
						mediaPlayer.reset();
						updateMediaPlayerPanel(PALY_STOPED);
					}
				});
			}
			super.run();
		}
	}

	private class PlayAsyncTask extends AsyncTask<Void, Void, String> {

		private int DURATION = 0, postSize = 0;

		PlayAsyncTask(int duration, int postSize) {
			super();
			this.DURATION = duration;
			this.postSize = postSize;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				mediaPlayerPanel.getPlayBtn().stopRing();
				// Rings stop on a worker thread before the 100 ms wait, and playback starts only
				// once that wait ends.
				Thread.sleep(100);// 等待动画之前一个动画结束
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Starts playback, seeks only for a positive offset, and starts the update loop once;
			// after that, upDateSeekBar reposts itself through mHandler.
			if (mediaPlayer != null) {
				mediaPlayer.start();
				if (postSize > 0)
					mediaPlayer.seekTo(postSize);
				new Thread(update).start();
				updateMediaPlayerPanel(PALY_PLAYING);
			}
		}
	}

	class Ok implements OnPreparedListener {
		int postSize = 0;

		public Ok(int postSize) {
			this.postSize = postSize;
		}

		public void onPrepared(MediaPlayer mp) {
			// Without a button, preparing finishes but playback never starts.
			if (mediaPlayerPanel.getPlayBtn() != null) {
				PlayAsyncTask playTask = new PlayAsyncTask(RingImageView.getAnimationDuration(), postSize);
				playTask.execute();
			}
		}
	}

	class ERROR implements OnErrorListener {
		public ERROR() {
		}

		/**
		 * Returning true marks the error as handled, so MediaPlayer does not also call the
		 * completion listener.
		 */
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mediaPlayer.reset();
			currentArcAngle = 0;
			mediaPlayerPanel.getPlayBtn().setProgress(currentArcAngle);
			mediaPlayerPanel.getPlayBtn().postInvalidate();
			updateMediaPlayerPanel(PALY_STOPED);
			return true;
		}
	}

	class Complete implements OnCompletionListener {
		public void onCompletion(MediaPlayer mp) {
			// Draws a full 360-degree ring before switching to stopped. The STOPED case zeroes
			// currentArcAngle without calling setProgress, so the full ring stays drawn.
			currentArcAngle = 360;
			mediaPlayerPanel.getPlayBtn().setProgress(currentArcAngle);
			mediaPlayerPanel.getPlayBtn().postInvalidate();
			updateMediaPlayerPanel(PALY_STOPED);
		}
	}

	/**
	 * Each run queues one progress message and, unless the flag is PALY_NULL, schedules itself
	 * again on mHandler 100 ms later.
	 */
	class upDateSeekBar implements Runnable {
		public void run() {
			mHandler.sendMessage(Message.obtain());
			if (-1 != mediaPlayerFlag)
				mHandler.postDelayed(update, 100);
		}
	}
}
