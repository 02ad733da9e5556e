/*
 * Derives upload and download urls for an IM media file from strings alone, with no network
 * access. Characters of the file's md5 name choose the host and the directory levels, and the
 * MediaType number indexes the per-type paths. The cache key combines file size, md5 name and
 * extension.
 */
package com.melvirex.duowan.mobile.im.im;

import android.util.SparseArray;

import com.melvirex.duowan.mobile.utils.FileMimeUtils;
import com.melvirex.duowan.mobile.utils.Logger2;
import com.melvirex.duowan.mobile.utils.Md5Utils;

import java.io.File;

/**
 *	构造UrL路径
 */
public final class UploadImCommon {
	// 上传服务器域名
	private static final String fallbackHost = "imscreenshot9.img.mediastatic.example";
	/**
	 * getDownloadUrl picks one of these eight hosts from the last md5 character, then swaps
	 * mediastatic for mediacdn.
	 */
	private static final String[] hostPool = new String[] {
			"imscreenshot1.img.mediastatic.example", "imscreenshot2.img.mediastatic.example",
			"imscreenshot3.img.mediastatic.example", "imscreenshot4.img.mediastatic.example",
			"imscreenshot5.img.mediastatic.example", "imscreenshot6.img.mediastatic.example",
			"imscreenshot7.img.mediastatic.example", "imscreenshot8.img.mediastatic.example" };
	/**
	 * Only key 0 is read, by getUploadUrl.
	 */
	private static final SparseArray<String> fileSuffixes = new SparseArray<String>();

	static {
		fileSuffixes.put(0, ".dx");
		fileSuffixes.put(1, ".wt");
	}

	/**
	 * number() is the index into typeDirs and the key into uploadPaths, so a new constant needs
	 * entries in both.
	 */
	public enum MediaType {
		SCREEN_SHOT(0),/* 图片 */
		SMILEY(1),/* 表情 */
		AUDIO(2),/* 录音 */
		;

		private MediaType(int number) {
			mNumber = number;
		}

		public final int number() {
			return mNumber;
		}

		private int mNumber;
	}

	/**
	 * 根据文件的名字，构造上传图片的url，该函数不会进行任何网络操作
	 * 
	 * @param f
	 *            图片的全路径
	 * @return 上传图片的url
	 */
	public static String getUploadUrl(String f, MediaType type) {
		String fileName = Md5Utils.getMd5Name(f);
		Logger2.info("UploadImCommon", "getUploadUrl: file path: %s", f);
		Logger2.info("UploadImCommon", "getUploadUrl: file md5 name: %s",
				fileName);
		// Uses md5 character 30 as the leading host label; the md5 name needs at least 31
		// characters, or charAt throws.
		String uploadUrl = "http://"
				+ fileName.charAt(30) + fileSuffixes.get(0) + fallbackHost + ":80";

		return uploadUrl + uploadPaths.get(type.number());
		
	}

	/**
	 * 根据文件的md5名构造上传后下载该文件的url，该函数不会进行任何网络操作
	 * 
	 * @param f
	 *            文件的本地路径
	 * @param type
	 *            文件类型
	 * @return 下载该文件的url
	 */
	public static String getDownloadUrl(String f, MediaType type) {
		String fileName = Md5Utils.getMd5Name(f);
		// Character 31 is parsed as a hex digit (0 to 15) and reduced modulo 8. For example, 'b'
		// gives 11 % 8 = 3, so hostPool[3]. A non-hex character makes valueOf throw
		// NumberFormatException.
		int index = (Integer.valueOf(String.valueOf(fileName.charAt(31)), 16)
				.intValue())
				% hostPool.length;
		String hostName = hostPool[index];
		// Directories come from md5 characters 28-29, 26-27 and 24-25. For example, a name ending
		// 12345678 with SCREEN_SHOT yields host label 7 and path /upl_56/34/12/ followed by the
		// cache key.
		String url = String.format("http://%c.dx%s/%s_%c%c/%c%c/%c%c/%s",
				fileName.charAt(30), hostName.replace("mediastatic", "mediacdn"),
				typeDirs[type.number()], fileName.charAt(28), fileName
						.charAt(29), fileName.charAt(26),
				fileName.charAt(27), fileName.charAt(24), fileName
						.charAt(25), buildCacheKey(f, fileName));
		return url;
	}

	/**
	 * 构造缓存的key
	 * 
	 * @param path
	 *            文件的本地路径
	 * @param fileName
	 *            文件的md5名
	 * @return 缓存的key
	 */
	public static String buildCacheKey(String path, String fileName) {
		// 格式：文件大小-md5名+扩展名
		File tempUpFile = new File(path);
		StringBuilder ext = new StringBuilder();
		// File.length is 0 for an absent file. For example, a 2048-byte photo.JPG gives
		// 2048-<md5>.jpg, since getExtension lowercases.
		ext.append(tempUpFile.length()).append("-").append(fileName).append(
				FileMimeUtils.getExtension(path));
		return ext.toString();
	}
	
     /** path prefixes per media type. */
    private static final String[] typeDirs = new String[] {
        "upl", "sml", "snd"
    };    
    
    private static final SparseArray<String> uploadPaths = new SparseArray<String>();
    private static final SparseArray<String> urlPaths = new SparseArray<String>();
    
    static {
    	uploadPaths.put(MediaType.SCREEN_SHOT.number(), "/user_upl.php");
    	uploadPaths.put(MediaType.SMILEY.number(), "/user_sml.php");
    	uploadPaths.put(MediaType.AUDIO.number(), "/user_snd.php");
    	
    	urlPaths.put(MediaType.SCREEN_SHOT.number(), "/upl");
    	urlPaths.put(MediaType.SMILEY.number(), "/sml");
    	urlPaths.put(MediaType.AUDIO.number(), "/snd");
    }
}
