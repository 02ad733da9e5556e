/*
 * Holds the URI strings that name signalling packets. Request URIs go into the JSONP header of
 * each request SignalSdk sends. Response URIs name the matching replies, and LOGIN_SIGNAL_SUCCESS
 * is the plain string "1".
 */
package com.yy.ent.mobile.live;

/**
 * Most response URIs mirror a request URI, with Res in place of Req. CHANNEL_ONLINE_COUNT_RES and
 * LVIE_PUNISH_RES have no matching request constant.
 */
public class SingalUriProvider {

	public static final String LOGIN_SIGNAL_SUCCESS = "1";

	/**
	 * 请求uri start ------------------------------------------------------------------------------
	 */
	//发送聊天，
	public static final String SEND_CHAT_TEXT_REQ = "/live/channelChatReq";

	//开启直播
	public static final String START_LIVE_REQ = "/live/startLiveReq";

	//关闭直播
	public static final String STOP_LIVE_REQ = "/live/stopLiveReq";

	//点赞
	public static final String CHANNEL_CLICK_LIKE_REQ = "/live/channelClickLikeReq";

	/**
	 * SignalSdk.sendPalpitation sends this URI with a body that holds only the shared id fields.
	 */
	public static final String PALPI_TATION_REQ = "/live/palpitationReq";
	/**
	 * 请求uri end ------------------------------------------------------------------------------
	 */


	/**
	 * 返回uri start ------------------------------------------------------------------------------
	 */
	//发送聊天的返回
	public static final String SEND_CHAT_TEXT_RES= "/live/channelChatRes";
	//开启直播返回
	public static final String START_LIVE_RES = "/live/startLiveRes";
	//关闭直播返回
	public static final String STOP_LIVE_RES = "/live/stopLiveRes";
	//频道在线人数返回
	public static final String CHANNEL_ONLINE_COUNT_RES = "/live/channelOnlineCountRes";
	//直播惩罚返回
	public static final String LVIE_PUNISH_RES = "/live/livePunishRes";
	/**
	 * 返回的uri end ------------------------------------------------------------------------------
	 */


	//点赞的返回
	public static final String CHANNEL_CLICK_LIKE_RES = "/live/channelClickLikeRes";
}
