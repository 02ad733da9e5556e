/*
 * Only the first line counts, with surrounding whitespace trimmed. An empty file gives null and a
 * blank first line gives an empty string.
 */
package com.yy.pushsvc;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Reads the tester's push server address: the first line of pushsvc_config.txt in the push
 * directory on external storage, null when there is none.
 */
class ConfigLoader {
	static String readConfig() {
		File file = new File(Environment.getExternalStorageDirectory(),
				CommonHelper.getPushIdentification() + File.separator + "pushsvc_config.txt");
		// A missing path or a directory yields null without opening anything.
		if (!file.isFile()) {
			return null;
		}
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				String line = reader.readLine();
				return null == line ? null : line.trim();
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// Any read error is swallowed and reported as null, the same as no file.
			return null;
		}
	}
}
