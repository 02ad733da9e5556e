/*
 * Stand-in for the native media engine behind ChannelSession (libZalsaZaLive and its audio and
 * codec libraries) and CameraClient's frame input. It keeps the channels of this process: a
 * session that logs in with a channel (sid) gets its audio and video links up and the streams
 * that hosts of that channel publish; starting or stopping to publish tells the channel's other
 * sessions, and chat text goes to them. Opening and closing the video starts and stops the
 * session's camera client, as the engine calls back into it. It carries no audio or video.
 */
package com.zalsaza.live;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class MediaEngine {
	private static final AtomicLong nextId = new AtomicLong(1);
	private static final Map<Long, Session> sessions = new HashMap<Long, Session>();

	private static final class Session {
		final ChannelSession owner;
		int appid, uid, sid;
		boolean loggedIn, publishing, micOpen, voice = true;

		Session(ChannelSession owner) {
			this.owner = owner;
		}
	}

	static synchronized long handleInvokeEvent(ChannelSession owner, long engId, int evt, byte[] data) {
		ByteBuffer in = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
		if (evt == MediaInvoke.CREATE) {
			long id = nextId.getAndIncrement();
			sessions.put(id, new Session(owner));
			return id;
		}
		Session s = sessions.get(engId);
		if (s == null)
			return 0;
		switch (evt) {
		case MediaInvoke.RELEASE:
			leave(s);
			sessions.remove(engId);
			return 1;
		case MediaInvoke.LOGIN:
			s.appid = in.getInt();
			s.uid = in.getInt();
			s.sid = in.getInt();
			s.loggedIn = true;
			send(s, 201, 1);
			send(s, 101, 1);
			for (Session other : sessions.values()) {
				if (other != s && other.loggedIn && other.publishing && other.sid == s.sid)
					sendStream(s, other, YCMessage.VideoStreamInfo.STATE_STARTED);
			}
			return 1;
		case MediaInvoke.UNPREPARE:
			leave(s);
			return 1;
		case MediaInvoke.VIDEO_LIVE_START:
			if (!s.loggedIn)
				return 0;
			s.publishing = true;
			toChannel(s, YCMessage.VideoStreamInfo.STATE_STARTED);
			return 1;
		case MediaInvoke.VIDEO_LIVE_STOP:
			if (s.publishing)
				toChannel(s, YCMessage.VideoStreamInfo.STATE_STOPPED);
			s.publishing = false;
			return 1;
		case MediaInvoke.OPEN_MIC:
			s.micOpen = s.loggedIn;
			return s.micOpen ? 1 : 0;
		case MediaInvoke.CLOSE_MIC:
			s.micOpen = false;
			return 1;
		case MediaInvoke.IS_MIC_OPENED:
			return s.micOpen ? 1 : 0;
		case MediaInvoke.SWITCH_VOICE:
			s.voice = in.getInt() != 0;
			return 1;
		case MediaInvoke.IS_VOICE_ENABLED:
			return s.voice ? 1 : 0;
		case MediaInvoke.SEND_CHAT_TEXT: {
			in.getInt();
			in.getInt();
			byte[] text = new byte[in.getInt()];
			in.get(text);
			byte[] utf8 = new String(text, java.nio.charset.Charset.forName("UTF-16LE")).getBytes(java.nio.charset.Charset.forName("UTF-8"));
			for (Session other : sessions.values()) {
				if (other.loggedIn && other.sid == s.sid)
					other.owner.handleMediaEvent(302, utf8);
			}
			return s.loggedIn ? 1 : 0;
		}
		case MediaInvoke.VIDEO_LIVE_OPEN:
			return camera(s, "doStartCamera");
		case MediaInvoke.VIDEO_LIVE_CLOSE:
			return camera(s, "doStopCamera");
		case MediaInvoke.GET_BITRATE:
		case MediaInvoke.GET_FPS:
		case MediaInvoke.GET_COMMON_CONFIG:
			return 0;
		default:
			// settings, views, camera and stream subscriptions: taken
			return 1;
		}
	}

	// the engine calls the camera client's Java side by name, on the caller's thread it was invoked on
	private static long camera(Session s, String method) {
		if (s.owner.camera == null)
			return 0;
		try {
			java.lang.reflect.Method m = com.zalsaza.live.video.CameraClient.class.getDeclaredMethod(method);
			m.setAccessible(true);
			m.invoke(s.owner.camera);
			return 1;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(method, e);
		}
	}

	private static void leave(Session s) {
		if (s.publishing)
			toChannel(s, YCMessage.VideoStreamInfo.STATE_STOPPED);
		s.publishing = false;
		s.micOpen = false;
		s.loggedIn = false;
	}

	private static void toChannel(Session host, int state) {
		for (Session other : sessions.values()) {
			if (other != host && other.loggedIn && other.sid == host.sid)
				sendStream(other, host, state);
		}
	}

	private static void sendStream(Session to, Session host, int state) {
		ByteBuffer b = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
		b.putLong(host.sid).putLong(host.uid).putInt(state);
		to.owner.handleMediaEvent(102, b.array());
	}

	private static void send(Session to, int type, int value) {
		to.owner.handleMediaEvent(type, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
	}

	// device side: loudspeaker and volume of this process, audio flags, tick count
	private static boolean loudspeaker;
	private static int volume = 50;

	static synchronized boolean setLoudspeakerStatus(boolean on) {
		loudspeaker = on;
		return true;
	}

	static synchronized boolean getLoudspeakerStatus() {
		return loudspeaker;
	}

	static synchronized boolean setSpeakerVolume(int v) {
		volume = Math.max(0, Math.min(100, v));
		return true;
	}

	static synchronized int getSpeakerVolume() {
		return volume;
	}

	static int getSpeakerVolumeRange() {
		return 100;
	}

	static long tickCount() {
		return android.os.SystemClock.uptimeMillis();
	}
}
