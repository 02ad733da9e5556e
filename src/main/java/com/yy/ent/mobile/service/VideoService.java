/*
 * Handles the app's video data: it fetches an upload token, lists videos, publishes a video, and
 * keeps local video records through the injected DAO. Network calls go through the inherited
 * httpGet/httpPost with listener callbacks. Their outcomes reach the UI as named events through
 * notifyUI or Cherry.notityUI. Local queries are sent to the DAO, and the @ServiceHandler methods
 * take DbResult lists under the names "queryAllVideoInfo" and "findByResid". The token fields are
 * static, so every instance shares them, while the info field holds one edit record between
 * setUpdateInfo and getUpdateInfo.
 */
package com.yy.ent.mobile.service;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.db.DbResult;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.model.VideoInfo;
import com.yy.ent.mobile.user.VideoDao;
import com.yy.ent.mobile.vo.ProtocolVideo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class VideoService extends BaseService {
	private static final String TAG = "VideoService";
	/**
	 * Static values filled only by a build-token response whose result is "0", so they are shared
	 * by all instances of this service.
	 */
	public static String appId;
	public static String token;
	public static String tokenType;
	
	@Inject
	private VideoDao videoDao;
	
	@Inject
	UserService userService;
	
	/**
	 * Returns the static token as it stands when the method returns; if it is empty, initToken is
	 * started first, and the value returned is whatever its listener has stored by then.
	 */
	public String getBuildToken(String tokenType) {
		
		if (FP.empty(token)) {
			initToken(tokenType);
		}
		return token;
	}
	
	public void initToken(String tokenType) {
		RequestParam param = new DefaultRequestParam();
		param.put("uid", "" + userService.getUid());
		param.put("tokentype", tokenType);
		MLog.info(TAG, "getBuildToken send" + tokenType);
		httpGet(UriProvider.BUILD_TOKEN, param, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				
				MLog.info(TAG, "getBuildToken=" + response.toString());
				try {
					JSONObject result=new JSONObject(response);
					String retCode=result.getString("result");
					// Only result "0" updates the fields; any other code leaves earlier values as
					// they were, and a missing key throws JSONException, which is caught.
					if(retCode.equals("0")){
						appId= result.getJSONObject("data").getString("appkey");
						token=result.getJSONObject("data").getString("token");
						// The class name is needed because the method parameter tokenType shadows
						// the static field; without it the assignment would only change the local
						// parameter.
						VideoService.tokenType=result.getJSONObject("data").getString("tokentype");
						
						
					}
				} catch (JSONException e) {
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				MLog.info(TAG, "getBuildToken=" + error.toString());
			}
		});
	}
	
	public void getListVideo() {
		DefaultRequestParam param = new DefaultRequestParam();
		httpGet(UriProvider.LIST_VIDEO, param, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getListVideo=" + response.toString());
				ProtocolVideo video= JsonParser.parseJsonObject(response, ProtocolVideo.class);
				
				// The result string is parsed as an int and sent with the data list as the
				// "getListVideo" event, so a reply such as result "0" arrives as code 0.
				notifyUI("getListVideo", Integer.parseInt(video.getResult()), video.getData(),
						true);

			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {

			}
		});
		
		MLog.info(TAG, "getListVideo send");
	}
	
	
	/**
	 * 用于发布的时候填充视频相关的信息
	 * @param param
	 */
	public void publishVideo(final RequestParam param,
							final String vedioPath, 
							final String videoTitle,
							final String musicName,
							final String cvodid,
							final String coverUri){
		
		// Posts the caller-filled param; on result 0 the data string is taken as the resid, the
		// video is stored locally and a success event carries resid and cvodid. A non-zero result
		// or a network error sends the failed event, while a JSON parse error is only logged and
		// sends no event.
		httpPost(UriProvider.VEDIO_UPDATA, param, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				/*
				 * {"result":"0","msg":"","data":"1911100175edfb@"}
				 */
				MLog.info(TAG, "publishVideo=%s", response);
				try {
					JSONObject json= new JSONObject(response);
					if(Integer.valueOf(json.getString("result")) == 0){
					
						String  resid =json.getString("data");
						saveLocalVideo(vedioPath,resid, videoTitle,musicName,cvodid,coverUri);
						//这个是成功以后的回调
						Cherry.notityUI("pulish_vedio_success",resid,cvodid);
					}else{
						//失败的回调
						Cherry.notityUI("pulish_vedio_failed");
					}
				
				} catch (JSONException e) {
					MLog.error(TAG, e);
				}
								
			}
		}, new ResponseErrorListener() {
			
			@Override
			public void onErrorResponse(RequestError error) {
				MLog.info(TAG, "publishVideo is failed");
				Cherry.notityUI("pulish_vedio_failed");
			}
		});
	}
	
	public void getListAttention(UserInfo user,
						int pageNo,
						int pageSize){
		// Paging values are sent as strings, e.g. pageNo 2 and pageSize 20 become "2" and "20".
		RequestParam param=new DefaultRequestParam();
		param.put("context", user.getContext());
		param.put("yyuid",   user.getYyuid()+"");
		param.put("deviceId",user.getDeviceId());
		param.put("ms1",     user.getMs1());
		param.put("pageNo",  pageNo+"");
		param.put("pageSize",pageSize+"");
		httpGet(UriProvider.LIST_ATTENTION, param, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				
			}
		});
	
	}
	
	
	/**
	 * 保存视频到本地数据源
	 * @param vedioPath
	 * @param resid
	 * @param videoTitle
	 * @param musicName
	 * @param cvodid
	 * @param coverUri
	 */
	public void  saveLocalVideo(final String vedioPath,
								final String resid,
								final String videoTitle,
								final String musicName,
								final String cvodid,
								final String coverUri){
		// Called after a successful publish; the record is tied to the current user's uid and goes
		// through the DAO's insert.
		VideoInfo info=new VideoInfo();
		info.setVideoPath(vedioPath);
		info.setResid(resid);
		info.setVideoTitle(videoTitle);
		info.setMusicName(musicName);
		info.setCvodid(cvodid);
		info.setCoverUri(coverUri);
		info.setUid(""+userService.getUid());
		videoDao.insert(info);//保存在本地
	}
	
	public void saveVideo(String  vedioPath, String videoTitle, String musicName,
						String coverUri,String resid ,String musicId){
		// Unlike saveLocalVideo, this sets musicId instead of cvodid and stores through
		// saveLocalVideoInfo.
		VideoInfo info=new VideoInfo();
		info.setVideoPath(vedioPath);
		info.setVideoTitle(videoTitle);
		info.setMusicName(musicName);
		info.setCoverUri(coverUri);
		info.setResid(resid);
		info.setMusicId(musicId);
		info.setUid(userService.getUid()+"");
		videoDao.saveLocalVideoInfo(info);
		
	}
	
	
	/**
	 * These query methods return nothing to the caller; list results are taken by the DbResult
	 * handler methods below.
	 */
	public void queryLocalVideo(){
		videoDao.queryAllVideoInfo();
	}
	public void queryAllByUid(){
		videoDao.queryCurAllVideo(userService.getUid()+"");
	}
	
	public void queryByResid(String resid){
		
		videoDao.queryByResid(resid,userService.getUid()+"");
	}
	
	
	@ServiceHandler("queryAllVideoInfo")
	public void getAllVideo(DbResult<List<VideoInfo>> result){
		// A null result or an empty list sends no event, so "show_video_data" only fires with at
		// least one video.
		if(result==null){
			return;
		}
		List<VideoInfo> videoList=result.data;
		if(videoList==null||videoList.size()<=0){
			return;
		}
		Cherry.notityUI("show_video_data",videoList);//通知UI 显示视频
	}
	
	@ServiceHandler("findByResid")
	public void getLocalVideoInfo(DbResult<List<VideoInfo>> result){
		if(result==null||result.data==null||result.data.isEmpty()){
			return;
		}
		// Only the first row is used, so if two rows match a resid, just the first is sent as
		// "find_a_video".
		VideoInfo info= result.data.get(0);
		if(info!=null){
			MLog.info(TAG, "getLocalVideoInfo=%s", info.getVideoPath());
			Cherry.notityUI("find_a_video",info);
		}
	}
	
	public void delete(String resid){
		
		videoDao.delete(resid);
		
	}
	
	public void deleteLocalVideo(String videoPath){
		videoDao.deleteByPath(videoPath);
	}
	
	@ServiceHandler("delete_a_viedo")
	public void callBackDelete(DbResult<List<VideoInfo>> result){
		
	}
	
	//用于更新分享内容
	public void updateVideoInfo(String resid,String cvodid,String zoneHost){
		// Builds a partial record with just the resid, uid, cvodid and zone host for the DAO
		// update; the other fields keep VideoInfo's defaults.
		VideoInfo info=new VideoInfo();
		info.setResid(resid);
		info.setUid(userService.getUid()+"");
		info.setCvodid(cvodid);
		info.setZoneHost(zoneHost);
		videoDao.update(info);
	}
	/**
	 * A single instance reused by every setUpdateInfo call, so getUpdateInfo always returns the
	 * same object holding the latest values; uid and cvodid are never set on it here.
	 */
	VideoInfo info=new VideoInfo();
	
	public void setUpdateInfo(String musicId,String videoTitle,String musicName,String resid,String videoPath,String coverUri){
		info.setVideoPath(videoPath);
		info.setResid(resid);
		info.setMusicName(musicName);
		info.setMusicId(musicId);
		info.setCoverUri(coverUri);
		info.setVideoTitle(videoTitle);
	}
	
	public VideoInfo getUpdateInfo(){
	    	return info;
	   }
	
}
