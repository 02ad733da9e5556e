/*
 * File helpers for media: recursive deletion, deleting a derived file or a single file, checking
 * that a path decodes as an image, and resolving a Uri to a local path. Most of them return
 * quietly on an empty path instead of throwing.
 */
package com.yy.ent.mobile.ui.storage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalsaza.live.utils.FP;
import com.yy.ent.cherry.ext.util.BasicFileUtils;
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;

public class MediaFileUtils extends BasicFileUtils {

	private static final String TAG = MediaFileUtils.class.getSimpleName();

	public static void deleteRecursively(String path, boolean deleteSelf) {
		if (FP.empty(path)) {
			return;
		}
		try {
			File file = new File(path);
			// Children are deleted first with deleteSelf true. Directories themselves are never
			// removed, only emptied of their files.
			if (file.isDirectory()) {

				File[] dirFiles = file.listFiles();
				for (int i = 0; i < dirFiles.length; i++) {
					deleteRecursively(dirFiles[i].getAbsolutePath(), true);
				}
			}
			if (deleteSelf && file.exists() && !file.isDirectory()) {
				file.delete();
			}
		} catch (Throwable e) {
			// Everything is caught, so a failure partway through leaves the remaining files in
			// place.
			MLog.error(TAG, e);
		}
	}

	public static void replaceAndDelete(String path, String origStr, String targetStr) {
		if (path != null) {
			MLog.info(TAG, "deleteSameNameFile");
			// Derives a path by replacing every occurrence of origStr, so a.mp4 with .mp4 replaced
			// by .aac gives a.aac. That file is deleted if it exists.
			String str = path.replace(origStr, targetStr);
			File audioFile = new File(str);
			if (audioFile.exists()) {
				audioFile.delete();
			}
		}
	}

	public static void deleteNonDirectory(String path) {
		if (!com.yy.ent.cherry.util.FP.empty(path)) {
			try {
				File file = new File(path);
				// Directories are left alone; only a plain file, if any, is deleted.
				if (file.isDirectory()) {
					return;
				}
				file.delete();
			} catch (Exception e) {
				MLog.error("FILE", e);
			}
		}
	}

	public static boolean isValidImage(String path) {
		boolean valid = false;
		if (!FP.empty(path)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inJustDecodeBounds reads only the header into outWidth and outHeight, without
			// allocating pixels. Both being positive means the file decodes as an image.
			options.outHeight = 0;
			options.inJustDecodeBounds = true;
			NBSBitmapFactoryInstrumentation.decodeFile(path, options);
			if (options.outWidth > 0 && options.outHeight > 0) {
				valid = true;
			}
		}
		return valid;
	}

	public static String getPathFromUri(Context context, Uri uri) {
		String filePath = null;
		if (uri != null) {
			// A Uri whose path already names an existing file is used directly, whatever its
			// scheme.
			File file = new File(uri.getPath());
			if (file.isFile()) {
				filePath = file.getPath();
			} else {
				if ("file".equals(uri.getScheme())) {
					String path = uri.toString();
					filePath = decodePath(path.substring(7));
				} else if ("content".equals(uri.getScheme())) {
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					// Content Uris are looked up through the MediaStore data column. Only the
					// first row is read, and the result stays null when there is none.
					Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						filePath = decodePath(cursor.getString(columnIndex));
						cursor.close();
					}
				}
			}
		}
		return filePath;
	}

	private static String decodePath(String path) {
		String encodedPath = path;
		// Decodes only when a '%' is present; for example, a%20b becomes "a b".
		if (!BlankUtil.isBlank(encodedPath) && (encodedPath.indexOf('%') != -1)) {
			encodedPath = Uri.decode(encodedPath);
		}
		return encodedPath;
	}
}
