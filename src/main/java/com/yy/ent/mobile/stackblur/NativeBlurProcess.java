/*
 * blur copies the pixels out, runs pass over rows and then over columns, and writes the result
 * into a new ARGB_8888 bitmap.
 */
package com.yy.ent.mobile.stackblur;

import android.graphics.Bitmap;

/**
 * 图片模糊：按半径做横向和纵向两遍均值模糊，返回新的位图，原图不变
 */
public class NativeBlurProcess {

	public static Bitmap blur(Bitmap original, float radius) {
		// Fractions are truncated and radii below 1 become 1. For example, a radius of 2.7 gives a
		// 5-pixel window, 2 pixels on each side.
		int r = Math.max(1, (int) radius);
		int w = original.getWidth();
		int h = original.getHeight();
		int[] pix = new int[w * h];
		original.getPixels(pix, 0, w, 0, 0, w, h);
		pix = pass(pix, w, h, r, true);
		pix = pass(pix, w, h, r, false);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	private static int[] pass(int[] in, int w, int h, int r, boolean horizontal) {
		int[] out = new int[in.length];
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so n shrinks there: at i = 0 with r = 2,
				// only three pixels are averaged.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int c = in[horizontal ? line * w + k : k * w + line];
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel is averaged with integer division, so values round down.
				out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		return out;
	}
}
