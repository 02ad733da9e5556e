/*
 * Fetches recommended friends and the on/off state of friend recommendations over HTTP GET, and
 * reports each outcome through notifyUI with a success or fail event name. It also keeps two
 * integer values in CommonPref. The requests are asynchronous, so results arrive later in the
 * listener callbacks and callers must listen for the events rather than read a return value. The
 * stored values share no state with the requests and can be read or written in any order.
 */
package com.yy.ent.mobile.service;

import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.util.pref.CommonPref;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.vo.FanVO;

import org.json.JSONObject;

/**
 * 粉丝相关接口，获取推荐好友，存储通知数据
 * 
 */

public class FansService extends BaseService {

	private static final String TAG = "FansService";
	private static final String FIRST_NOTICE_DATA = "first_notice_data"; // 首次通知数据
	private static final String SEVEN_DATE_DTATA = "seven_date_data"; // 七天通知数据
	
	/**
	 * 获取推荐好友
	 * 
	 * 参数 friends 随请求一并发送，结果解析为 FanVO
	 */
	public void getRecommendFriend(final String friends) {
		RequestParam params = new UserRequestParam();
		params.put("friends", friends);
		MLog.info(TAG, "getRecommendFriend send");
		httpGet(UriProvider.RECOMMEND_FRIEND, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						MLog.info(TAG, "getRecommendFriend=" + response.toString());
						try {
							FanVO vo = JsonParser.parseJsonObject(response,
									FanVO.class);
							// A parse that yields null sends no event at all, neither success nor
							// fail, so a listener waiting for one of them gets nothing.
							if (vo != null) {
								notifyUI("list_fans_success", vo, false);
							}
						} catch (Throwable e) {
							MLog.error(TAG, e);
							notifyUI("list_fans_fail");
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						notifyUI("list_fans_fail");
					}
				});
	}
	/**
	 * 查询推荐好友开关状态，结果取返回的 data 布尔值
	 */
	public void getOpenRecommendFriend() {
		RequestParam params = new UserRequestParam();
		MLog.info(TAG, "getOpenRecommendFriend send");
		httpGet(UriProvider.OPEN_RECOMMENT_FRIEND, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						MLog.info(TAG, "getOpenRecommendFriend=" + response.toString());
						try {
							JSONObject obj = new JSONObject(response);
							// getBoolean throws if data is missing or not a boolean, which lands
							// in the catch below and reports the fail event.
							boolean result = obj.getBoolean("data");
							notifyUI("open_recomment_friend_success", result);
						} catch (Throwable e) {
							MLog.error(TAG, e);
							notifyUI("open_recomment_friend_fail");
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						notifyUI("open_recomment_friend_fail");
					}
				});
	}
	
	/**
	 * 存储首次通知数据
	 */
	public void setFristNoticeData(int time){
		CommonPref.instance().putInt(FIRST_NOTICE_DATA, time);
	}
	
	public int getFristNoticeData(){
		// Returns 0 until setFristNoticeData has stored a value; getSevenDateData below behaves
		// the same way for its own key.
		return CommonPref.instance().getInt(FIRST_NOTICE_DATA, 0);
	}
	
	/**
	 * 存储七天通知数据
	 */
	public void setSevenDateData(int time){
		CommonPref.instance().putInt(SEVEN_DATE_DTATA, time);
	}
	
	public int getSevenDateData(){
		return CommonPref.instance().getInt(SEVEN_DATE_DTATA, 0);
	}
	
}
