/*
 * Checks upload arguments and reports bad ones through the callback as an error result. Otherwise
 * it starts a background upload through the base client, and cancel stops the running worker.
 */
package com.zalsaza.vod;

import android.content.Context;
import android.text.TextUtils;

import com.zalsaza.vod.base.BaseVODClient;
import com.zalsaza.vod.task.TaskResult;

public class ZalsaZaVODClient extends BaseVODClient {
	public ZalsaZaVODClient(Context context, String host, int port, String bucketName){
		super(context, host, port, bucketName);
	}
	
	
	public final void upload(String filepath, String authToken, boolean autoTrans, UploadCallback cb){
		if ( null == cb || TextUtils.isEmpty(filepath) || TextUtils.isEmpty(authToken)){
			if (null != cb){
				// invalid parameter
				TaskResult result = new TaskResult(40106);
				cb.onError(result);
			}
			
			// A null callback means bad input is dropped silently.
			return ;
		}
		
		// This is set before startUpload, which reads the user id when it wraps the callback.
		super.setUserId("fileUpload");
		super.startUpload(filepath, false, authToken, "", "", autoTrans, cb);
	}
	
	public final void cancel(){
		super.cancelUpload();
	}
	
	public enum VIDEO_QUALITY{
		NONE,
		CLEAR, 
		FLUENT,
		HIGH_DEFINITION
	}
	
	public enum VIDEO_FORMAT{
		NONE,
		MP4,
		M3U8
	}
	
}
