package com.yy.ent.mobile.service;

import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.http.ServerError;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.entity.BaseJson;
import com.yy.ent.mobile.entity.livelist.LiveList;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.util.JsonUtil;
import com.yy.ent.mobile.vo.LivePrepareVo;
import com.yy.ent.mobile.vo.LiveVoData;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveService extends BaseService {
	public final static int QUERY_FOR_MAIN = 1;
	public final static int QUERY_FOR_LIVE_LIST = 2;
	public final static int QUERY_FOR_LIVING = 3;
	private static final String TAG = "LiveService";

	@Inject
	private UserService userService;


	/**
	 * token
	 */
	public void getLiveToken(long channelId, int op) {

		RequestParam params = new UserRequestParam();
		if (!userService.isLogin()) {
			params.put("uid", String.valueOf(1));
		}
		params.add("sid", channelId + "");
		if (op > 0)
			params.add("OPTYPE", op + "");

		MLog.info(TAG, "getLiveToken send");

		httpGet(UriProvider.BUILD_LIVE_TOKEN, params, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getLiveToken=" + response.toString());
				LiveVoData data = JsonParser.parseJsonObject(response, LiveVoData.class);
				if (data.getResult() == 0) {
					notifyUI("get_live_token_success", data.getData());
				}

			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				notifyUI("get_live_token_fail");
			}
		});
	}

	


	/**
	 * 回放的直播信息
	 */
	public void getPlaybackLive(long liveId) {
		RequestParam params = new UserRequestParam();
		params.add("liveId", liveId + "");
		MLog.info(TAG, "playbackLive send  liveId=" + liveId);
		httpGet(UriProvider.PLAY_BACK_LIVE, params, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					JSONObject obj = new JSONObject(response);
					obj = new JSONObject(obj.getString("data"));
					long anchorUid = obj.getLong("anchorUid");
					String playUrl = obj.getString("url");
					String streamId = obj.getString("streamId");
					String anchorAvatar = obj.getString("anchorAvatar");
					long liveDuration = obj.getLong("liveDuration");
					long online = obj.getLong("online");
					long like = obj.getLong("like");
					notifyUI("get_play_back_live", playUrl, streamId, online);
				} catch (JSONException e) {
					MLog.error(TAG, e);
				}
			}

		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {

			}
		});
	}

	/**
	 * 获取直播列表
	 */
	public void getLiveList(int pageNo, int pageSize, String url) {
		RequestParam params = new UserRequestParam();
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");

		httpPost(url, params, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {

				MLog.info(TAG, "getLiveList:" + response);
				BaseJson<LiveList> baseJson = JsonUtil.fromJson(response, LiveList.class);
				int result = Integer.valueOf(baseJson.getResult());
				if (result == 0) {
					Cherry.notityUI("get_live_list", baseJson.getData().getLives(),baseJson.getData().isMore());
				} else {
					Cherry.notityUI("get_date_error");
				}

			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("get_date_error");
				MLog.error(TAG, "getLiveList:onErrorResponse" + error);
			}
		});

	}
	/**
	 * 获取准备数据
	 */
	public void getLivePrepareInfo() {

		RequestParam params = new UserRequestParam();

		MLog.info(TAG, "getLivePrepareInfo send");

		httpGet(UriProvider.LOADLIVEPREPAREINFO, params, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getLivePrepareInfo=" + response.toString());
				try {
					LivePrepareVo vo = JsonParser.parseJsonObject(response, LivePrepareVo.class);
					if (vo != null && vo.getResult() == 0) {
						notifyUI("load_live_prepare_data_success", vo.getData());
					} else {
						notifyUI("load_live_prepare_data_fail", "获取数据失败");
					}

				} catch (Exception e) {
					notifyUI("load_live_prepare_data_fail", "获取数据失败");
				}

			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				if (error instanceof ServerError) {
					notifyUI("load_live_prepare_data_fail", "服务器异常");
				} else {
					notifyUI("load_live_prepare_data_fail", "获取数据失败");
				}
			}
		});
	}
	
	/**
	 * 通知infoServer更新封面对应的uri
	 */
	public void infoServerUpdateLiveCover(String coverUri){
		RequestParam params = new UserRequestParam();
		params.put("coverUri", coverUri);
		
		MLog.info(TAG, "infoServerUpdateLiveCover send");
		
		httpGet(UriProvider.INFOSERVERUPDATELIVECOVER, params, new ResponseListener<String>(){
			@Override
			public void onResponse(String response) {
				Log.i("response",response);
				try {
					JSONObject obj = new JSONObject(response);
					int result = Integer.valueOf(obj.getString("result"));
					if(result == 0){
						notifyUI("update_live_cover_success");
					}else{
						notifyUI("update_live_cover_fail");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}		
		}, new ResponseErrorListener(){
			@Override
			public void onErrorResponse(RequestError error) {
				notifyUI("update_live_cover_fail");
			}
		});
		
		
	}
	
	/**
	 * 创建直播
	 */
	public void infoServerStartLive(long liveId,long duration,String position,String title,int shareCount,int groupType,String screenDpi){
		RequestParam params = new UserRequestParam();
		params.put("liveId", String.valueOf(liveId));
		params.put("liveDuration", String.valueOf(duration));
		params.put("location", position);
		params.put("title", title);
		params.put("shareCount", String.valueOf(shareCount));
		params.put("groupType", String.valueOf(groupType));
		params.put("dpi", screenDpi);
		
		MLog.info(TAG,"infoServerStartLive send liveId="+liveId+",liveDuration="+duration+",location="+position+",title="+title+",shareCount="
				+shareCount+",groupType="+groupType+",dpi="+screenDpi);
		
		httpGet(UriProvider.INFOSERVERSTARTLIVE, params, new ResponseListener<String>(){
			@Override
			public void onResponse(String response) {
				Log.i("response",response);
				try {
					JSONObject obj = new JSONObject(response);
					int result = Integer.valueOf(obj.getString("result"));
					if(result == 0){
						notifyUI("info_server_start_live");
					}else{
						notifyUI("info_server_start_live_fail");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					notifyUI("info_server_start_live_fail");
				}
				
			}		
		},new ResponseErrorListener(){

			@Override
			public void onErrorResponse(RequestError error) {
				notifyUI("info_server_start_live_fail");
			}
		});
		
	}
	
	/**
	 * 更新直播分享次数
	 */
	public void updateShareLiveCount(long liveId){
		
		RequestParam params = new UserRequestParam();
		params.put("liveId", String.valueOf(liveId));
		
		MLog.info(TAG, "updateShareLiveCount send");
		
		httpGet(UriProvider.UPDATESHARELIVECOUNT, params, new ResponseListener<String>(){
			@Override
			public void onResponse(String response) {
				Log.i("response",response);
				try {
					JSONObject obj = new JSONObject(response);
					Integer.valueOf(obj.getString("result"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}		
		},new ResponseErrorListener(){

			@Override
			public void onErrorResponse(RequestError error) {
				
			}
		});
		
	}

	/***
	 * 进入直播间
	 */
	public void enterLive(long liveid, long channelId, int groupType, final int queryType) {

		RequestParam param = new UserRequestParam();
		param.put("liveId", String.valueOf(liveid));
		param.put("channelId", String.valueOf(channelId));
		param.put("groupType", String.valueOf(groupType));
		MLog.info(TAG, "enterLive send");
		httpGet(UriProvider.ENTER_LIVE, param, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					BaseJson<Lives> baseJson = JsonUtil.fromJson(response, Lives.class);

					if (baseJson != null && baseJson.getResult().equals("0")) {
						Lives lives = baseJson.getData();
						if (lives != null) {
							notifyUI("enter_live_success_res", lives, queryType);
						}
					} else {
						notifyUI("enter_live_error_res", "获取数据失败");
					}
				} catch (Exception e) {
					MLog.error(TAG, e);
					notifyUI("enter_live_error_res", "获取数据失败");
				}
			}
		}, new ResponseErrorListener() {

			@Override
			public void onErrorResponse(RequestError error) {
				if (error instanceof ServerError) {
					notifyUI("enter_live_error_res", "服务器异常");
				} else {
					notifyUI("enter_live_error_res", "获取数据失败");
				}

			}

		});
	}
	
	
	/**
	 * 结束直播
	 */
	public void endLive(long liveid,long online,long like){
		
		RequestParam param = new UserRequestParam();
		param.put("liveId", String.valueOf(liveid));
		param.put("online", String.valueOf(online));
		param.put("like", String.valueOf(like));
		
		MLog.info(TAG, "endLive send");
		
		
		httpGet(UriProvider.END_LIVE, param, new ResponseListener<String>(){

			@Override
			public void onResponse(String response) {
				
			}			
		}, new ResponseErrorListener(){
			@Override
			public void onErrorResponse(RequestError error) {

			}			
		});		
	}

}
