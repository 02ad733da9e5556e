/*
 * Defines the shared data of a monitoring alert: a broad event type, a specific error type and a
 * free-text description, which subclasses fill in through the protected fields.
 */
package com.yy.ent.mobile.ui.video.alertmonitor;

public abstract class AlertEvent {

	/**
	 * 告警事件类型
	 *
	 */
	public enum AlertEventType {
		PROTOCOL, // 协议交互失败
		FUNCTION // 功能异常
	}

	/**
	 * 告警事件错误类型
	 *
	 */
	public enum AlertEventErrorType {
		PROTOCOL_NOT_ACK, // 请求无 ACK
		PROTOCOL_RESULT_ABNORMAL, // 请求返回结果异常
		
		UPLOAD_VIDEO_FAIL, //投稿上传失败
		TRANS_CODE_FAIL, //视频转码失败
		
		RECORD_VIDEO_FAIL, // 录制视频失败
		PLAY_VIDEO_FAIL, // 播放视频失败
		EDIT_VIDEO_FAIL, // 编辑视频异常
		TRANSCODE_VIDEO_STATISTIC, // 视频编解码时间统计
		
		SEND_PM_FAIL,
		SYNC_PM_FAIL,
		PM_BLOCK_SOMEONE_FAIL,
		PM_UPDATE_SWITCH_FAIL,
		PM_QUERY_BLOCK_FAIL,
		PM_QUERY_MASTER_BLOCK_FAIL,
	}

	protected AlertEventType eventType;
	protected AlertEventErrorType errorType;
	protected String desc;

	@Override
	public String toString() {
		// Both enums are written as ordinals, so reordering either enum changes the numbers
		// printed; eventType and errorType must be set before this runs, or it throws
		// NullPointerException.
		return "mAlertEventType:" + eventType.ordinal()
				+ ", mAlertEventErrorType:" + errorType.ordinal()
				+ ", mAlertEventDesc:" + desc;
	}
}
