package com.zalsaza.vod;

import com.zalsaza.vod.task.TaskResult;

/**
 * Used by both upload paths: progress reports carry a task id, and failures come through onError.
 */
public interface UploadCallback {
	///表示上传的进度更新信息
	/// \param percent 上传的百分比
	/// \return none
	void onProgress(String taskId, int percent);
	
	/// \brief onError
	///		出错回调，task 发生错误时，回调通知UI
	/// \param result [in] 错误结果
	///  \return none
	void onError(TaskResult result);
}
