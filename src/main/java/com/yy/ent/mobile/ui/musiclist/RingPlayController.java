/*
 * Uses one MediaPlayer at a time. play releases the old player through stop and prepares the new
 * one asynchronously, and onPrepared starts playback and the refresh loop. The "thread" is a
 * Runnable reposted on a main-looper Handler, so every ring update runs on the UI thread;
 * threadRunning and removeCallbacks in stop end the loop. Completion and errors also call stop,
 * which resets the ring to the play icon.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.ent.show.ui.R;

/**
 * Plays one song preview for the music lists and draws its progress on the ring that the
 * PlayButtonHolder holds (0..360 degrees), refreshing it every 100 ms while the play thread runs.
 */
public final class RingPlayController implements Runnable, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private final PlayButtonHolder holder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer mediaPlayer;
	private boolean threadRunning = false;

	public RingPlayController(PlayButtonHolder holder) {
		this.holder = holder;
	}

	/** Stops any song playing and starts url; the ring spins until the song is ready. */
	public final void play(String url) {
		// Stopping first releases the earlier player and clears the ring before the new player is
		// built.
		stop();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		try {
			mediaPlayer.setDataSource(url);
			if (holder.getPlayView() != null) {
				holder.getPlayView().startRing();
			}
			// Preparing asynchronously returns at once; onPrepared or onError follows later.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("RingPlayController", "play " + url + ": " + e);
			// Any setup failure, such as a bad url, is undone through stop.
			stop();
		}
	}

	/** Stops the song and the play thread and resets the ring. */
	public final void stop() {
		threadRunning = false;
		// Removing pending posts ends the refresh loop at once, not at its next 100 ms tick.
		handler.removeCallbacks(this);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		RingImageView ring = holder.getPlayView();
		if (ring != null) {
			ring.stopRing();
			ring.setProgress(0);
			ring.setImageResource(R.drawable.play);
			ring.postInvalidate();
		}
	}

	/** Starts the thread that draws the progress of the song playing, if one plays. */
	public final void startPlayThread() {
		// The flag keeps a second call from posting a second loop that would run alongside the
		// first.
		if (!threadRunning && mediaPlayer != null) {
			threadRunning = true;
			handler.post(this);
		}
	}

	@Override
	public final void run() {
		RingImageView ring = holder.getPlayView();
		// Once stopped, the loop ends here without reposting.
		if (!threadRunning || mediaPlayer == null) {
			return;
		}
		// While paused or with an unknown duration, the update is skipped but the loop still
		// reposts.
		if (ring != null && mediaPlayer.isPlaying() && mediaPlayer.getDuration() > 0) {
			// Position is scaled to degrees in long arithmetic, so 360 times a position in ms
			// cannot overflow int. For example, 45000 of 180000 ms gives 90.
			ring.setProgress((int) (360L * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()));
			ring.postInvalidate();
		}
		handler.postDelayed(this, 100);
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		mp.start();
		RingImageView ring = holder.getPlayView();
		if (ring != null) {
			ring.stopRing();
			ring.setImageResource(R.drawable.pause);
		}
		startPlayThread();
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		stop();
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		// Returning true marks the error as handled, so the player does not also call
		// onCompletion.
		return true;
	}
}
