/*
 * Reads the whole debug config file from external storage as one UTF-8 string. It returns null
 * when the file is absent or can't be read, and it does not split the file into lines.
 */
package com.privonix.platform;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

//读取调试配置文件（外部存储根目录/ycsdk/config.txt），每行形如 signal:apName:apAddress
final class ConfigLoader {
	private static final String CONFIG_FILE = "/ycsdk/config.txt";

	//没有配置文件时返回null
	static String readConfig() {
		File file = new File(Environment.getExternalStorageDirectory(), CONFIG_FILE);
		if (!file.isFile()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			// A read may return fewer bytes than asked for, so the loop repeats until the buffer
			// is full or the stream ends. n counts the bytes actually read, so a file that shrank
			// meanwhile yields only what was read.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0)
					break;
				n += r;
			}
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			Log.i("YCSDK", "ConfigLoader::readConfig: read failed, reason:" + e);
			return null;
		}
	}
}
