/*
 * Callback contract for tasks keyed by a UUID string: a result code with an object, a progress
 * percent, and error reports carrying code, sub-code and message.
 */
package com.zalsaza.vod;

public interface EventListener {
	final int TASK_EXCUTE_OK = 0;
	
	final int ERROR_AUTH = 40100;
	final int ERROR_FILESIZE = 40102;
	final int ERROR_FILENOTFOUND = 40103;
	final int ERROR_PARAMETER = 40106;
	final int ERROR_IO = 40200;
	final int HTTP_INTERNAL_ERROR = 40201;
	final int ERROR_PERMISSSION = 40205;
	
	
	void TaskRest(String task_uuid, int ret_code,Object obj);
	void TaskProgress(String task_uuid, int percent);
	void onInfoError(int err_code, int err_code_sub, String err_msg);
}
