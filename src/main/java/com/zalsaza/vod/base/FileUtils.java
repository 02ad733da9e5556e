package com.zalsaza.vod.base;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtils {
	public static String getMimeType(String nameWithExtendName){
		String extendName = MimeTypeMap.getFileExtensionFromUrl(nameWithExtendName);
		if (null == extendName || extendName.length() == 0){
			// When the extension lookup gives null or "", this falls back to the text after the last
			// dot; with no dot at all, lastIndexOf gives -1 and the whole name is kept.
			extendName = nameWithExtendName.substring(nameWithExtendName.lastIndexOf('.') + 1);
		}

		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String type = "";
		if (null != extendName){
			type = mime.getMimeTypeFromExtension(extendName);
		}

		return type;
	}
	
	public static long getFileLength(String fileName){
		File file = new File(fileName);
		
		return file.length();
	}
	
	public static Boolean fileExists(String fileName){
		File file = new File(fileName);
		
		return file.exists();
	}

	/**
	 * Returns true only for an existing regular file, and does so even if the delete itself fails.
	 */
	public static boolean deleteFile(String filename){
		boolean deleteResult = false ;
		File file = new File(filename);

		if (file.isFile()){
			if (file.exists()){
				file.delete();
				deleteResult = true;
			}
		}

		return deleteResult;
	}
	

	/**
	 * Expects the form "yyyy-MM-dd HH:mm:ss" and returns null when the text does not parse.
	 */
	public static Date parseDate(String rawDate){
		Date date = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = sdf.parse(rawDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}
}
