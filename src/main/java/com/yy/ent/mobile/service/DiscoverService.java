/*
 * Sends discover, ranking, same-video, works-list and profile requests through the inherited
 * httpGet and httpPost, each with a parameter map built from its arguments. Each success listener
 * parses the JSON body into an entity and passes the data to the UI through Cherry.notityUI under
 * a fixed event name. Network failures send the ERROR string under the same name, so listeners
 * must tell data from ERROR. The two personal-works methods share one event, and the two
 * friend-works methods share another that also carries ownerId.
 */
package com.yy.ent.mobile.service;

import com.google.gson.Gson;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.entity.BaseJson;
import com.yy.ent.mobile.entity.DiscoverEntity;
import com.yy.ent.mobile.entity.RankEntity;
import com.yy.ent.mobile.entity.SameVideoEntity;
import com.yy.ent.mobile.entity.UserWorkEntity;
import com.yy.ent.mobile.entity.livelist.LiveList;
import com.yy.ent.mobile.util.JsonUtil;

public class DiscoverService extends BaseService {

	public static final String TAG = "DiscoverService";
	
	/**
	 * Result code that marks a usable body and is compared with getResult() of each parsed entity.
	 */
	private static final String RESULT_OK = "0";
	
	/**
	 * Payload sent to the UI in place of data when a request fails or its body cannot be used.
	 */
	private static final String ERROR = "error";
	
	/**
	 * Gives login state and uid to getPersonalWorks when no owner id is passed.
	 */
	@Inject
	private UserService userService;
	
	/**
     * 获取发现响应数据
     * @param videoVer
     * @param musicVer
     * @param versionTime
     * @param reqNo
     */
	public void getDiscoverData(final String videoVer, final String musicVer, final String versionTime, 
			final String lastResid,
			final String lastMusicid,
			final String reqNo){
		RequestParam param = new DefaultRequestParam();
		param.put("videoVer", videoVer);
		param.put("musicVer", musicVer);
		param.put("versionTime", versionTime);
		param.put("reqNo", reqNo);
		param.put("lastResid", lastResid);
		param.put("lastMusicid", lastMusicid);
		// Sent as a POST, and the body is parsed with a new Gson instead of JsonUtil.
		httpPost(UriProvider.DISCOVER_DATA, param, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
		        	MLog.info(TAG, "getDiscoverData=%s", response);
					DiscoverEntity result = null;
					// A null body skips parsing, so result stays null and the ERROR event below
					// fires.
					if (response != null) {
						Gson gson = new Gson();
						result = gson.fromJson(response, DiscoverEntity.class);
					}
					if (result == null) {
						Cherry.notityUI("get_discover_success", ERROR);
						return;
					}
					MLog.info(TAG, "getResult=%s", result.getResult());
					// Only a result of "0" forwards the entity's data, and any other result code
					// sends no event.
					if(RESULT_OK.equals(result.getResult())){
						Cherry.notityUI("get_discover_success", result.getData());
					}
				
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				// Network errors reuse the success event name, so listeners check the payload for
				// the ERROR string.
				Cherry.notityUI("get_discover_success", ERROR);
				
			}
		});
	}

	/**
	 * 获取排行榜json
	 * @param musicId
	 */
	public void getRankJson(String musicId) {
		RequestParam param=new DefaultRequestParam();
		param.put("musicid", musicId);
		httpGet(UriProvider.OPUS_RANK_DATA,param, new ResponseListener<String>() {
			
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getRankJson=%s",response);
				// The body is parsed with RankEntity as the data type, which matches the cast to
				// RankEntity below.
				BaseJson result=JsonUtil.fromJson(response, RankEntity.class);
				if (result == null) {
					Cherry.notityUI("get_opus_rank", ERROR);
					return;
				}
				MLog.info(TAG, "getResult=%s"+result.getResult());
				if(RESULT_OK.equals(result.getResult())){
					RankEntity rankEntity = (RankEntity) result.getData();
					// A successful result whose data is null sends no event.
					if (rankEntity != null) {
						Cherry.notityUI("get_opus_rank", rankEntity);
					}
				}
			}
			
		}, new ResponseErrorListener() {

			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("get_opus_rank", ERROR);
			
			}
		});
		
	}

	
	/**
	 * 获取相同视频列表数据
	 * @param musicId
	 * @param extendEntity
	 */
	public void getOpusList(String musicId, final SameVideoEntity extendEntity){
		RequestParam param = new DefaultRequestParam();
		param.put("musicid", musicId);
		// With no extendEntity only musicid is sent, and otherwise the music version and the three
		// resid and residFirst values go with it.
		if(extendEntity != null){
			param.put("musicid", musicId); 
			param.put("musicVer", extendEntity.getMusicVer());
			param.put("resid1", extendEntity.getResid1()); 
			param.put("resid2", extendEntity.getResid2()); 
			param.put("resid3", extendEntity.getResid3());
			param.put("residFirst1", extendEntity.getResidFirst1()); 
			param.put("residFirst2", extendEntity.getResidFirst2()); 
			param.put("residFirst3", extendEntity.getResidFirst3());
		}
		httpGet(UriProvider.OPUS_LIST_DATA, param, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "json" + response);
				BaseJson result = JsonUtil.fromJson(response, SameVideoEntity.class);
				// A body that cannot be parsed returns here without notifying the UI.
				if(result == null){
					return ;
				}
				if(RESULT_OK.equals(result.getResult())){
					SameVideoEntity createChordEntity = (SameVideoEntity)result.getData();
					if (createChordEntity != null) {
						Cherry.notityUI("get_opus_list", createChordEntity);
					}
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("get_opus_list", ERROR);
				
			}
		});
		
	}

	/**
	 * 获取自己或者他人V2版个人主页作品列表
	 * @param pageNo
	 * @param pageSize
	 * @param ownerId
	 */
	public void getPersonalWorksV2(int pageNo, int pageSize,String uid,
			final String ownerId){
		RequestParam param = new UserRequestParam();
		// Page values are sent as decimal strings, so pageNo 2 becomes "2".
		param.put("pageNo", pageNo + "");
		param.put("pageSize", pageSize + "");
		param.put("uid", uid);
		param.put("ownerid", ownerId);
		httpPost(UriProvider.GET_PERSONAL_WORKS_V2, param, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getPersonalWorksV2 = %s", response);

                // Any exception in this block, such as a null parse result or a null result code,
                // is caught and reported as ERROR under the same event.
                try {
                    BaseJson result = JsonUtil.fromJson(response,LiveList.class);
                    LiveList userWorkEntity = (LiveList)result.getData();
                    // When the result is "0" the data is sent as it is, even if it is null.
                    if(result.getResult().equals("0") ){
                        Cherry.notityUI("personl_works", userWorkEntity);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Cherry.notityUI("personl_works", ERROR);

                }

			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("personl_works", ERROR);

			}
		});
	}

    /**
     * 获取自己或者他人个人主页作品列表
     * @param pageNo
     * @param pageSize
     * @param ownerId
     */
	public void getPersonalWorks(int pageNo, int pageSize,
			final String ownerId){
		RequestParam param = new UserRequestParam();
		param.put("pageNo", pageNo + "");
		param.put("pageSize", pageSize + "");
		// When FP.empty reports ownerId as empty, the logged-in user's uid is used, and if no user
		// is logged in ownerid is left out of the request.
		if(FP.empty(ownerId)){
			if(userService.isLogin()){
				param.put("ownerid", userService.getUid() + "");
			}
		}else{
			param.put("ownerid", ownerId);
		}
		// Shares the personl_works event with getPersonalWorksV2, so listeners may get a
		// UserWorkEntity, a LiveList or ERROR.
		httpGet(UriProvider.GET_PERSONAL_WORKS, param, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getPersonalWorks=%s", response);
				BaseJson result = JsonUtil.fromJson(response, UserWorkEntity.class);
				if (result == null) {
					Cherry.notityUI("personl_works", ERROR);
					return;
				}
				if(RESULT_OK.equals(result.getResult())){
					UserWorkEntity userWorkEntity = (UserWorkEntity)result.getData();
					if (userWorkEntity != null) {
						Cherry.notityUI("personl_works", userWorkEntity);
					}
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("personl_works", ERROR);
				
			}
		});
	}
	
	
	/**
	 * 获取自己或者他人v2版个人主页作品列表
	 * @param pageNo
	 * @param pageSize
	 * @param ownerId
	 */
	public void getFriendWorksV2(int pageNo, int pageSize,String uid,
			final String ownerId){
		RequestParam param = new UserRequestParam();
		param.put("pageNo", pageNo + "");
		param.put("pageSize", pageSize + "");
		param.put("uid", uid);
        param.put("ownerid", ownerId);
		httpGet(UriProvider.GET_PERSONAL_WORKS_V2,param, new ResponseListener<String>() {
			
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getFriendWorks=%s",response);

					BaseJson result=JsonUtil.fromJson(response, LiveList.class);
					if (result == null) {
						// Events carry ownerId as an extra argument so a listener can match the
						// reply to the owner it asked about.
						Cherry.notityUI("friend_works", ownerId, ERROR);
						return;
					}
                    LiveList userWorkEntity = (LiveList)result.getData();
                    if(result.getResult().equals("0")){
                        Cherry.notityUI("friend_works", ownerId, userWorkEntity);
                    }
			}
			
		}, new ResponseErrorListener() {

			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("friend_works", ownerId, ERROR);
			
			}
		});
		
	}

    /**
     * 获取自己或者他人个人主页作品列表
     * @param pageNo
     * @param pageSize
     * @param ownerId
     */
	public void getFriendWorks(int pageNo, int pageSize,
			final String ownerId){
		RequestParam param = new UserRequestParam();
		param.put("pageNo", pageNo + "");
		param.put("pageSize", pageSize + "");
		// ownerId is sent as passed, with no fallback to the logged-in user as in
		// getPersonalWorks.
		param.put("ownerid", ownerId);
		
		// Shares the friend_works event with getFriendWorksV2, which sends a LiveList instead of a
		// UserWorkEntity.
		httpGet(UriProvider.GET_PERSONAL_WORKS, param, new ResponseListener<String>() {
			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getFriendWorks=%s", response);
				BaseJson result = JsonUtil.fromJson(response, UserWorkEntity.class);
				if (result == null) {
					Cherry.notityUI("friend_works", ownerId, ERROR);
					return;
				}
				if(RESULT_OK.equals(result.getResult())){
					UserWorkEntity userWorkEntity = (UserWorkEntity)result.getData();
					if (userWorkEntity != null) {
						Cherry.notityUI("friend_works", ownerId, userWorkEntity);
					}
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("friend_works", ownerId, ERROR);
				
			}
		});
		
	}

	/**
	 * 获取个人资料接口
	 * @param uid
	 */
	public void getUserInfo(final String uid) {
		RequestParam param=new DefaultRequestParam();
		param.put("uid", uid);
		httpGet(UriProvider.GET_PERSONAL_INFO, param, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				MLog.info(TAG, "getUserInfo=%s",response);
				// The raw response string is passed on unparsed and tagged with uid, so decoding
				// is left to the listener.
				Cherry.notityUI("personal_info", uid, response);
			}
		}, new ResponseErrorListener() {
			
			@Override
			public void onErrorResponse(RequestError error) {
				Cherry.notityUI("personal_info", uid, ERROR);
				
			}
		});
	}
	
}
