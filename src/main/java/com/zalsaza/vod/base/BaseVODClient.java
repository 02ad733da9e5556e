/*
 * Builds one server protocol and one upload task manager from the constructor's host, port and
 * bucket, and starts each upload as a worker fed with a parameter bag. startUpload replaces the
 * stored worker, so cancelUpload reaches only the latest one. setUserId must come first, because
 * its value is bound into the callback adapter at start.
 */
package com.zalsaza.vod.base;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.zalsaza.vod.UploadCallback;
import com.zalsaza.vod.log.Logger2;
import com.zalsaza.vod.log.VODLogger;
import com.zalsaza.vod.protocal.ServerProtocol;
import com.zalsaza.vod.task.TaskParams;
import com.zalsaza.vod.task.VodUploadTask;

public class BaseVODClient {
	private ServerProtocol serverProtocol = null;
	private VodUploadTask taskManager = null;
	/**
	 * Shared by all clients and returned by getLogger.
	 */
	private static VODLogger logger = new VODLogger();
	private String userId = "";
	private String version = "1.0.0";
	
	protected BaseVODClient(Context context, String host, int port, String bucketName) {
		serverProtocol = new ServerProtocol(host, port, bucketName);
		taskManager = new VodUploadTask(context, serverProtocol);
	}
	
	public final void setUserId(String userId) {
		this.userId = userId;
	}
	
	protected final void startUpload(String filename, Boolean deleteFlag, String authToken, String remoteFile, String zoneHost, boolean isAutoTrans, UploadCallback callback){
		this.uploadTask = taskManager.new UploadWorker();
		this.uploadTask.setCallback(taskManager.new CallbackAdapter(this.userId, callback));
		
		TaskParams taskParams = new TaskParams();
		taskParams.setValue("filename", filename);
		taskParams.setValue("deleteflag", deleteFlag);
		taskParams.setValue("authtoken", authToken);
		taskParams.setValue("remotefile", remoteFile);
		taskParams.setValue("zonehost", zoneHost);
		taskParams.setValue("isautotrans", isAutoTrans);

		// Runs the worker through the instrumentation wrapper, with the parameter bag as its
		// argument.
		NBSAsyncTaskInstrumentation.execute(this.uploadTask, taskParams);
	}
	
	
	protected final void cancelUpload(){
		// Before any startUpload the worker is null, so cancel does nothing.
		if (null != this.uploadTask){
			this.uploadTask.release();
		}
	}
	VodUploadTask.UploadWorker uploadTask = null;
	public static Logger2 getLogger(){
		return logger;
	}
}
