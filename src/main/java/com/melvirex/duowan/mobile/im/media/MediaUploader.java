package com.melvirex.duowan.mobile.im.media;

import android.util.Log;

import com.melvirex.duowan.mobile.httpservice.YyHttpDaemonService;
import com.melvirex.duowan.mobile.httpservice.YyHttpRequestWrapper;
import com.melvirex.duowan.mobile.im.im.UploadImCommon;
import com.melvirex.duowan.mobile.utils.FileMimeUtils;
import com.melvirex.duowan.mobile.utils.Logger2;
import com.melvirex.duowan.mobile.utils.Md5Utils;
import com.yy.pushsvc.util.PushLog;

import java.util.ArrayList;
import java.util.List;

public final class MediaUploader {

	/** upload media file by http post, returns its download url, or null if the file is not ready. */
	public static String uploadByHttp(String path, UploadImCommon.MediaType type) {
		Log.i("UploadMediaUtils", "uploadByHttp postUrl=" + UploadImCommon.getUploadUrl(path, type));
		if (FileMimeUtils.isFileReady(path)) {  
			List<YyHttpRequestWrapper.FormEntry> entries = new ArrayList<YyHttpRequestWrapper.FormEntry>();
            Logger2.info( "UploadMediaUtils", "md5 filename: %s", UploadImCommon.buildCacheKey(path, Md5Utils.getMd5Name(path)));
            entries.add(new YyHttpRequestWrapper.FormEntry(YyHttpRequestWrapper.FormEntry.Type.File, "file" , path));
			
			// The post always goes to this fixed address (the system property pushlog.server points
			// it elsewhere), not to the per-type url from getUploadUrl, which is only logged.
			YyHttpRequestWrapper.FormRequest mPostToAnotherRequest = new YyHttpRequestWrapper.FormRequest(System.getProperty("pushlog.server", "http://pushlog.example") + "/uploadfile.php", entries, YyHttpRequestWrapper.YyHttpRequestPriority.High);
			/* 设置附加数据 */
			mPostToAnotherRequest.contextObject = path;
			PushLog.inst().log("ScheduleRequestBase.perform schedule request with url: " + mPostToAnotherRequest.url);
			YyHttpDaemonService.ensureHandler().enqueue(mPostToAnotherRequest);
			return UploadImCommon.getDownloadUrl(path, type);
		}
		
		return null;
	}

}
