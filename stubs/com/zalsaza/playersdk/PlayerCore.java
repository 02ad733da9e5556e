/*
 * Stand-in for the native player core (demuxer, decoder and renderer of the player SDK). It reads
 * the stream it is given, over HTTP or from a local file, and reports what a player core reports:
 * buffering progress, playing once data comes, the downloaded data for caching, the end with the
 * play time as position and length, or an error. It decodes and draws nothing.
 */
package com.zalsaza.playersdk;

import android.os.Bundle;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

final class PlayerCore {
	interface Listener {
		void onCoreEvent(int type, long param1, long param2, Bundle bundle);
	}

	private final Listener listener;
	private Thread thread;
	private volatile boolean paused, playing;
	private volatile long startTime, time, length;

	PlayerCore(Listener listener) {
		this.listener = listener;
	}

	synchronized void open(final String url, final boolean sendData) {
		stop();
		paused = false;
		time = 0;
		length = 0;
		thread = new Thread("player-core") {
			public void run() {
				read(this, url, sendData);
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private void read(Thread self, String url, boolean sendData) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			long total;
			if (url.startsWith("http")) {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() / 100 != 2)
					throw new IOException("HTTP " + conn.getResponseCode());
				total = conn.getContentLengthLong();
				in = conn.getInputStream();
			} else {
				File file = new File(url.startsWith("file://") ? url.substring(7) : url);
				total = file.length();
				in = new FileInputStream(file);
			}
			listener.onCoreEvent(BasePlayer.MSG_BUFFERING, 0, 100, null);
			byte[] buf = new byte[64 * 1024];
			long pos = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				while (paused && thread == self)
					SystemClock.sleep(20);
				if (thread != self)
					return;
				if (sendData) {
					Bundle data = new Bundle();
					data.putLong("pos", pos);
					data.putByteArray("data", Arrays.copyOf(buf, n));
					listener.onCoreEvent(BasePlayer.MSG_GET_DATA, 0, 0, data);
				}
				if (pos == 0) {
					startTime = SystemClock.uptimeMillis();
					playing = true;
					listener.onCoreEvent(BasePlayer.MSG_PLAYING, 0, 0, null);
				}
				pos += n;
				time = SystemClock.uptimeMillis() - startTime;
				if (total > 0)
					listener.onCoreEvent(BasePlayer.MSG_BUFFERING, pos * 100 / total, 100, null);
			}
			if (pos == 0 || (total > 0 && pos < total))
				throw new IOException("stream ended at " + pos + " of " + total);
			length = time;
			playing = false;
			listener.onCoreEvent(BasePlayer.MSG_PLAY_END, time, length, null);
		} catch (IOException e) {
			playing = false;
			if (thread == self)
				listener.onCoreEvent(BasePlayer.MSG_PLAY_ERROR, 0, 0, null);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ignored) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	synchronized void stop() {
		Thread t = thread;
		thread = null;
		playing = false;
		if (t != null)
			t.interrupt();
	}

	void pause() {
		paused = true;
	}

	void resume() {
		paused = false;
	}

	boolean isPlaying() {
		return playing && !paused;
	}

	long getTime() {
		return time;
	}

	void setTime(long t) {
		time = t;
	}

	long getLength() {
		return length;
	}
}
