/*
 * String keys naming the callbacks that come back from the VOD upload service; the trailing
 * comments give each callback's payload type.
 */
package com.yy.ent.vod.sdk;

/** 
 * 以下时vod直接回调参数
 */
public class VodCallback {
	// TaskRest
	public static final String UPLOAD_VIDEO_CB = "upload_video_cb"; // 上传视频完成回调cb时一个string
	
	public static final String DELETE_VIDEO_CB = "delete_video_cb"; // int
	public static final String GET_VIDEO_COUNT_CB = "get_video_count_cb"; // int
	public static final String GET_VIDEO_INFO_CB = "get_video_info_cb"; // string
	public static final String RESUME_VIDEO_UPLOAD_CB = "resume_videoupload_cb"; // 续传string
}
