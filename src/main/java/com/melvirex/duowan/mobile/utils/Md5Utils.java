/*
 * Names a file by the lowercase hex MD5 of its bytes, reading the file in 8 KB chunks. When the
 * file can't be opened or read, it hashes the path string as UTF-8 instead.
 */
package com.melvirex.duowan.mobile.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5 names of files.
 */
public final class Md5Utils {

	/** The 32 hex digits of the md5 of the file's content (of the path itself if the file can't be read). */
	public static String getMd5Name(String path) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					md5.update(buffer, 0, len);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// reset discards any bytes already hashed from a file that failed partway, so the
			// fallback digest covers only the path.
			md5.reset();
			md5.update(path.getBytes(StandardCharsets.UTF_8));
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : md5.digest()) {
			// b & 0xff makes the byte unsigned, so %02x always gives two digits; byte -1 becomes
			// ff.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
