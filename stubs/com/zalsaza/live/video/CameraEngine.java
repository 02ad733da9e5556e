/*
 * Stand-in for the native side of CameraClient (libZalsaZaLive's camera input and encoder feed): it
 * keeps a context per camera client and counts the frames handed to it, and works out the encoder
 * size that fits the preview into the wanted video size. It encodes nothing.
 */
package com.zalsaza.live.video;

import java.util.HashMap;
import java.util.Map;

final class CameraEngine {
	private static long nextId = 1;
	private static final Map<Long, Long> bytesIn = new HashMap<Long, Long>();

	static synchronized long create() {
		bytesIn.put(nextId, 0L);
		return nextId++;
	}

	static synchronized int release(long ctx) {
		return bytesIn.remove(ctx) != null ? 0 : -1;
	}

	static synchronized int pushFrame(long ctx, int len) {
		Long n = bytesIn.get(ctx);
		if (n == null)
			return -1;
		bytesIn.put(ctx, n + len);
		return 0;
	}

	// the largest size of the source's aspect that fits into dst, both sides even (encoders need it)
	static CameraClient.Size calcFitSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
		if (srcWidth <= 0 || srcHeight <= 0)
			return new CameraClient.Size(dstWidth, dstHeight);
		double scale = Math.min((double) dstWidth / srcWidth, (double) dstHeight / srcHeight);
		return new CameraClient.Size((int) (srcWidth * scale) & ~1, (int) (srcHeight * scale) & ~1);
	}
}
