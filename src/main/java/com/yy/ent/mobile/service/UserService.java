/*
 * Holds the logged-in user in the userInfo field, where null means logged out, and wraps the
 * server's user, follow, profile, upload, push-token and config endpoints around it. Most request
 * methods build a RequestParam and call httpGet or httpPost. The listener callbacks parse the JSON
 * reply and report to the UI through notifyUI events named by strings. Database work goes through
 * UserDao, and its results arrive in the @ServiceHandler methods, which load or clear userInfo and
 * pass the outcome on. Several requests read userInfo directly, so a user must be loaded first, by
 * regist, saveUserInfo or the queryAllUserInfo handler.
 */
package com.yy.ent.mobile.service;

import android.os.Build;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.db.DbResult;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.http.ServerError;
import com.yy.ent.cherry.ext.util.YYFileUtils;
import com.yy.ent.cherry.ext.util.pref.CommonPref;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.user.UserDao;
import com.yy.ent.mobile.util.PrefsManager;
import com.yy.ent.push.PushSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends BaseService {
	private static final String TAG = "UserService";
	/**
	 * The current user, or null when logged out. isLogin and the getters test this field. regist,
	 * saveUserInfo and the queryAllUserInfo handler replace it, and a successful delete clears it.
	 */
	UserInfo userInfo;
	
	private UserDao userDao = new UserDao();

	public boolean isLogin() {
		return userInfo != null;
	}
	
	public boolean isAllowRevMsg(){
		// True only when a user is loaded and the message preference is on, so a logged-out user
		// never receives messages, whatever the preference says.
		if(isLogin() && PrefsManager.getInstance().isMessageState()){
			return true;
		}
		return false;
	}

	public long getUid() {
		// Returns 1, not 0 or an exception, when no user is loaded, so callers that must tell the
		// two cases apart have to check isLogin first.
		return userInfo == null ? 1L : userInfo.getUid();
	}
	
	public String getNick(){
	    return userInfo==null ? null : userInfo.getNick();
	}
	
	public String getAvatar(){
        return userInfo==null ? null : userInfo.getAvatar();
    }

	/**
	 * populate: login->UserService  ;
	 * 调用 queryAllUserInfo 之后的时序
	 * 1.queryAllUserInfo
	 * 2. @ServiceHandler("queryAllUserInfo") 接收
	 * 3.UI层接收到 loginFinish 通知
	 */
	public void queryUserInfo() {
		//  调用dao层的 queryAllUserInfo 方法
		userDao.queryAllUserInfo();
	}

	/**
	 * 调用deleteUserInfo后，在 @ServiceHandler("deleteUser") 接收返回的结果
	 * 成功则notifyUI("delete_userInfo_success")
	 */
	public void deleteUserInfo() {
		//  调用dao层的 deleteUser 方法
		userDao.deleteUser(userInfo); 
	}

	/**
	 * Replaces the in-memory user only, as saveUserInfo does. Nothing reaches the database until
	 * saveUserInfoDb runs.
	 */
	public void regist(com.yy.ent.mobile.model.UserInfo info) {
		userInfo = info;
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void saveUserInfo(UserInfo user){
		this.userInfo =user;
		
	}
	
	/**
	 * Persists whatever userInfo currently holds. The outcome comes back to
	 * saveDetailUserInfoFinish, which is how submitLiveExtraInfo, saveUserV2 and saveUser signal
	 * success after the server accepts a change.
	 */
	public void saveUserInfoDb(){
		//  调用dao层的 saveDetailUserInfo 方法
		userDao.saveDetailUserInfo(userInfo);
	}
	
	/**
	 * Asks the server whether the current user follows idolId and reports
	 * get_social_connection_value_done with sender, a success flag and the following flag. A reply
	 * without a data key sends no event, while a parse failure or network error reports false and
	 * false.
	 */
	public void loadSocialConnectionValueForUserWithId(final Object sender, final long idolId){
	    
	    RequestParam requestParam = new UserRequestParam();
        String fanType = String.valueOf(idolId);
        requestParam.put("idolId", fanType);
        
        String url = UriProvider.getServerAddress()+ "user/isFans.action";
        
        httpGet(url, requestParam, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLog.info(this, "loadSocialConnectionValueForUserWithId response: %s", response);
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                    if (jsonObject.has("data")) {
                        boolean following = jsonObject.getBoolean("data");
                        notifyUI("get_social_connection_value_done", sender, true, following);
                    }
                } catch (JSONException e) {
                    notifyUI("get_social_connection_value_done", sender, false, false);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyUI("get_social_connection_value_done", sender, false, false);
            }
        });
	}
	
	/**
	 * Follows or unfollows idolId through user/follow.action or user/unfollow.action. userInfo
	 * must be loaded because its uid is read at once, and wantConnected must be non-null because
	 * it is unboxed to choose the action.
	 */
	public void changeSocialConnectionForUserWithId(final Object sender, final long idolId, final Boolean wantConnected){
        
        RequestParam requestParam = new UserRequestParam();
        requestParam.put("uid", "" + userInfo.getUid());
        requestParam.put("idolId", String.valueOf(idolId));
        
        String action = wantConnected ? "follow" : "unfollow";
        
        String url = UriProvider.getServerAddress()+ "user/" + action + ".action";
        
        httpGet(url, requestParam, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                    // Any reply containing a result key counts as success, whatever its value, and
                    // the event echoes wantConnected as the new state. A reply lacking the key
                    // sends nothing.
                    if (jsonObject.has("result")) {
                        notifyUI("change_social_connection_done", sender, true, wantConnected);
                    }
                } catch (JSONException e) {
                    notifyUI("change_social_connection_done", sender, false, false);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyUI("change_social_connection_done", sender, false, false);
            }
        });
    }

	/**
	 * Requests the first page of the current user's fans. When logged out, the uid parameter is
	 * left out rather than failing. The page number is fixed at 1, so only the size varies.
	 */
	public void loadOwnFansList(int pageSize){
	    RequestParam requestParam = new UserRequestParam();
	    if (userInfo != null) {
	        requestParam.put("uid", "" + userInfo.getUid());
	    }
	    requestParam.put("pageNo", "1");
	    requestParam.put("pageSize", String.valueOf(pageSize));
	    
	    loadMemberList("listMyFans", requestParam, "get_fans_list_success");
	}
	
	public void loadOwnConcernsList(int pageSize){
        RequestParam requestParam = new UserRequestParam();
        if (userInfo != null) {
            // The follows endpoint takes the user's id under fansId, unlike the fans endpoint,
            // which uses uid.
            requestParam.put("fansId", "" + userInfo.getUid());
        }
        requestParam.put("pageNo", "1");
        requestParam.put("pageSize", String.valueOf(pageSize));
        loadMemberList("listMyFollows", requestParam, "get_concerns_list_success");
    }

	/**
	 * UserService 中的json字符串 转化成一个HashMap
	 */
    final Map<String, Object> userDictFromJSONObject(JSONObject memberJson){
        // Converts one member object into the map the UI reads, renaming nick to nickname, works
        // to plays, follows to concerns and avatar to avatarURL. uid, nick and avatar are
        // required; a missing one raises JSONException and the result becomes null. works, fans
        // and follows are copied only when present. Example:
        // {"uid":"42","nick":"a","works":3,"avatar":" "} gives {uid=42L, nickname=a, plays=3}.
        Map<String, Object> memberDict = null;
        try {
            memberDict = new HashMap<String, Object>();
            long uid = Long.parseLong(memberJson.getString("uid"));
            memberDict.put("uid", uid);
            String nick = memberJson.getString("nick");  
            memberDict.put("nickname", nick);
            if (memberJson.has("works")) {
                int worksCount = memberJson.getInt("works");
                memberDict.put("plays", worksCount);
            }
            if (memberJson.has("fans")) {
                int fansCount = memberJson.getInt("fans");
                memberDict.put("fans", fansCount);
            }
            if (memberJson.has("follows")) {
                int concernsCount = memberJson.getInt("follows");
                memberDict.put("concerns", concernsCount);
            }

            String avatarURL = memberJson.getString("avatar");
            // Whitespace-only avatars are left out, so callers see avatarURL only when there is
            // text to load.
            if(avatarURL != null && avatarURL.trim().length()>0){
                memberDict.put("avatarURL", avatarURL);
            }
        } catch (JSONException e) {
            memberDict = null;
        }
        
        return memberDict;
    }
	
	/**
	 * Shared by the fans and follows lists: GETs user/<actionName>.action and reports
	 * successEventId with the member list and a flag. Entries that fail conversion are skipped, so
	 * the list can be shorter than the data array. A reply with no data key gives an empty list.
	 */
	private void loadMemberList(final String actionName, RequestParam requestParam , final String successEventId){

        String url = UriProvider.getServerAddress()+ "user/" + actionName + ".action";
        
        httpGet(url, requestParam, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLog.info("loadMemberList", actionName + "Response with " + response);
                List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();
                try {
                  JSONObject jsonObject = NBSJSONObjectInstrumentation.init(response);
                  if (jsonObject.has("data")) {
                      JSONArray dataArray = jsonObject.getJSONArray("data");
                      for (int i = 0; i < dataArray.length(); i++) {
                          JSONObject memberJson = dataArray.getJSONObject(i);
                          Map<String, Object> memberDict = userDictFromJSONObject(memberJson);
                          if (memberDict != null) {
                              memberList.add(memberDict);
                          }
                      }
                  }
                  notifyUI(successEventId, memberList, true);
                } catch (JSONException e) {
                    MLog.error(TAG, e);
                    // After a parse failure, the members converted so far are still sent, with the
                    // same true flag as a full success.
                    notifyUI(successEventId, memberList, true);
                }
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // A network error is the only case that sends null instead of a list, so listeners
                // must allow for it.
                notifyUI(successEventId, null, true);
            }
        });

	}
	
	/**
	 * Checks a nickname with the server without saving it. Result 2002 means taken; otherwise the
	 * data string decides, and Boolean.valueOf counts only "true", in any letter case. A free nick
	 * is written to the in-memory userInfo, which must therefore be loaded.
	 */
	public void isUniqueNick(final String nick) {
		
		RequestParam requestParam = new DefaultRequestParam();
		requestParam.put("nick", nick);
		
		MLog.info(TAG, "isUniqueNick send" + nick);
		
		httpPost(UriProvider.IS_UNIQUE_NICK, requestParam, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				JSONObject json;
				try {

					json = NBSJSONObjectInstrumentation.init(response);
					if (json.getString("result").equals("2002")) {
						notifyUI("isNotUniqueNick"); 
					} else {
						if (Boolean.valueOf(json.getString("data"))) {
							userInfo.setNick(nick);
							notifyUI("uniqueNick"); // 这里虽然昵称未被占用但是也
													// 没有提交到我们的服务器去保存
						} else {
							notifyUI("isNotUniqueNick");
						}
					}
				} catch (JSONException e) {
					// A malformed reply is only logged, and no event is sent in that case.
					MLog.error(TAG, e);
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {

				if (error instanceof ServerError) {
					notifyUI("server_error");
				} else {
					notifyUI("update_userinfo_fail");
				}
			}
		});

	}
	
	/**
	 * 只构建请求参数，尚未发送请求
	 */
	public  void loadPersonalVideos(final Object sender, long uid, int videoCount){
        if (videoCount > 0){
            RequestParam requestParam = new DefaultRequestParam();
            requestParam.put("uid", String.valueOf(uid));
            requestParam.put("pageNo", "1");
            requestParam.put("pageSize", String.valueOf(videoCount));
        }
    }
	
	/**
	 * Sends the live tag and introduction. On result 0 the in-memory user is updated and saved to
	 * the database, so the success signal is the later saveDetailUserInfoFinish event. A non-zero
	 * result is passed on in update_liveinfo_fail, and -999 marks a parse failure or a non-server
	 * network error.
	 */
	public void submitLiveExtraInfo(final String tag,final String introduce) {
		
		RequestParam requestParam = new UserRequestParam();
		requestParam.put("liveTag", tag);
		requestParam.put("liveIntroduction", introduce);
		
		httpPost(UriProvider.SUBMITLIVEEXTRAINFO, requestParam, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("response", response);

				JSONObject json;
				try {
					json = NBSJSONObjectInstrumentation.init(response);
					int result = json.getInt("result");
					if (result == 0) {
                        
					    getUserInfo().setLiveTags(tag);
                        getUserInfo().setLiveIntroduce(introduce);
                        saveUserInfoDb();
					} else {
						notifyUI("update_liveinfo_fail",result); 
					}
				} catch (JSONException e) {
					notifyUI("update_liveinfo_fail",-999);  
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
                if (error instanceof ServerError) {
                    notifyUI("server_error");
                } else {
                    notifyUI("update_liveinfo_fail", -999);
                }
			}
		});
	}
	
	/**
	 * Saves nick, tag and introduction together and sends the current avatar along, so userInfo
	 * must be loaded. The local user changes only after the server answers 0, then it is
	 * persisted. A ServerError gives server_error; every other failure gives update_userinfo_fail.
	 */
	public void saveUserV2(final String nick,final String tag,final String introduce) {
		
		RequestParam requestParam = new UserRequestParam();
		requestParam.put("avatar", userInfo.getAvatar());
		requestParam.put("nick", nick);
		requestParam.put("liveTag", tag);
		requestParam.put("liveIntroduction", introduce);
		
		httpPost(UriProvider.ADDUSERV2, requestParam, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("response", response);

				JSONObject json;
				try {
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result");
					// The result comes as a string and is converted before comparing, so both "0"
					// and "00" count as success.
					if (Integer.valueOf(result) == 0) {
					    
						getUserInfo().setNick(nick);
						getUserInfo().setLiveTags(tag);
						getUserInfo().setLiveIntroduce(introduce);
						saveUserInfoDb();
					} else {
						notifyUI("update_userinfo_fail"); 
					}
				} catch (JSONException e) {
					notifyUI("update_userinfo_fail");  
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
                if (error instanceof ServerError) {
                    notifyUI("server_error");
                } else {
                    notifyUI("update_userinfo_fail");
                }
			}
		});
	}
	
	/**
	 * Registers the device token with platform 0. Nick, phone and avatar are added only when a
	 * user is loaded. Success just persists the current user; a non-zero result reports
	 * update_userinfo_fail, and an unparseable reply sends no event.
	 */
	public void saveUser(String token) {
		
		RequestParam requestParam = new UserRequestParam();
		if (userInfo != null) {
		    requestParam.put("nick", userInfo.getNick());
	        
	        requestParam.put("phone", userInfo.getPhone());
	        
	        requestParam.put("avatar", userInfo.getAvatar());
		}
		requestParam.put("deviceToken", token);
		requestParam.put("platform", "0");
		
		httpPost(UriProvider.ADDUSER, requestParam, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i("response", response);

				JSONObject json;
				try {
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result");
					if (Integer.valueOf(result) == 0) {
						saveUserInfoDb();
					} else {
						notifyUI("update_userinfo_fail"); // 此类型标明updateData时候失败
					}
				} catch (JSONException e) {

				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
                if (error instanceof ServerError) {
                    notifyUI("server_error");
                } else {
                    notifyUI("update_userinfo_fail");
                }
			}
		});
	}

	/**
	 * 获取个人信息
	 * @param sender
	 * @param requestUserId
	 */
	public void loadPersonalInfo(final Object sender, final long requestUserId) {
	    RequestParam requestParam;
		Boolean requestSelfInfo = userInfo != null && userInfo.getUid() == requestUserId;
		// When logged in, a uid is added only for another user's profile. The anonymous request
		// always names the user explicitly by uid.
		if(isLogin()){
			requestParam = new UserRequestParam();
			if(!requestSelfInfo){
				requestParam.put("uid", String.valueOf(requestUserId));
			}
		}else{
			requestParam = new DefaultRequestParam();
			requestParam.put("uid", String.valueOf(requestUserId));
		}
		
		MLog.info(TAG, " params:"+requestParam.toString() + " getServerAddress:" +UriProvider.getServerAddress());
		
		httpGet(UriProvider.GET_PERSONAL_INFO, requestParam, new ResponseListener<String>() {
			
			@Override
			public void onResponse(String response) {
				Map<String,Object> myInfo;
				MLog.info(this, "loadPersonalInfo " + response.toString());
				JSONObject responseObj = null;
				JSONObject dataObj = null;
				try {
					responseObj = NBSJSONObjectInstrumentation.init(response);
					// Only result "0" produces an event; other result codes leave the caller
					// without a reply. The data field is read as a string and parsed again.
					// userDictFromJSONObject may still return null, which is sent with the flag
					// true.
					if(responseObj.getString("result").equals("0")) {
						dataObj = NBSJSONObjectInstrumentation.init(responseObj.getString("data"));
						// convert JsonObject to HashMap
						myInfo = userDictFromJSONObject(dataObj);
						notifyUI("get_personal_info_done", sender, true, myInfo);
					}
				} catch (JSONException e) {
					MLog.error(TAG, e);
					// A parse failure sends an empty map, while a network error sends null, so the
					// two failures carry different payloads.
					myInfo = new HashMap<String, Object>();
					notifyUI("get_personal_info_done", sender, false, myInfo);
				}
			}
		}, new ResponseErrorListener() {
			
			@Override
			public void onErrorResponse(RequestError error) {
				notifyUI("get_personal_info_done", sender, false, null);
			}
		});
		
	}

	
	/**
	 * Looks up an account by phone and also reports this device's token and the getDeviceInfo
	 * text. The userInfo parameter hides the field, so the phone comes from the argument, and the
	 * field itself is not changed here.
	 */
	public void getUserInfoByPhone(UserInfo userInfo, String token, String appChannel, String appVersion) {
	    
	    RequestParam requestParam = new UserRequestParam();

        requestParam.put("phone", userInfo.getPhone());
		requestParam.put("deviceToken", token);
		requestParam.put("deviceInfo", getDeviceInfo(appChannel,appVersion));  
		requestParam.put("platform", "0");  
		
		httpPost(UriProvider.GETUSERINFOBYPHONE, requestParam, new ResponseListener<String>() {
			
			@Override
			public void onResponse(String response) {
			    JSONObject json;
				try {
					//根据手机号码读取用户信息
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result");
					MLog.info(TAG, "getUserInfoByPhone result=%s ",result);
					
					// "1" means no account exists for this phone. The placeholders are the literal
					// text "null", five of them like the success case's five values.
					if("1".equals(result)){//没有用户信息
						notifyUI("getUserInfoByPhone","null","null","null","null","null");
						return; 
					}
					
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json.getString("data"));
					String nickName = jsonObject.getString("nick");
					String avatar = jsonObject.getString("avatar");
					String phone = jsonObject.getString("phone");
                    // live_tag and live_introduction may be absent and default to empty strings.
                    // nick, avatar and phone are required, and a missing one ends in server_error.
                    String liveTag ="";
                    try {
                        liveTag = jsonObject.getString("live_tag");
                    } catch (Exception e) {

                    }	
                    String liveIntroduce ="";
                    try {
                        liveIntroduce = jsonObject.getString("live_introduction");
                    } catch (Exception e) {

                    }
					notifyUI("getUserInfoByPhone",nickName,avatar,phone,liveTag,liveIntroduce);
				} catch (JSONException e) {
					MLog.error(TAG, e);
					notifyUI("server_error");
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
                // Only server errors reach the UI; other network failures end with no event.
                if (error instanceof ServerError) {
                    notifyUI("server_error");
                }

			}
		});
	}
	
	/**
	 * 第三方登录成功后，调用注册用户的接口
	 */

	public void addUserAfterThirdLogin(String nick, String avatar) {
	    // Registers the user after a third-party login and reports the stored profile in the same
	    // five-value shape as getUserInfoByPhone. A result other than 0 returns quietly, so the UI
	    // hears only of success, parse failures and server errors.
	    RequestParam requestParam = new UserRequestParam();
		requestParam.put("nick", nick);
		requestParam.put("avatar", avatar);  
		
		MLog.info(TAG, "addUserAfterThirdLogin nick=" + nick + ",avatar=" + avatar);
		
		httpPost(UriProvider.ADD_USER_AFTER_THIRD_LOGIN, requestParam, new ResponseListener<String>() {
			
			@Override
			public void onResponse(String response) {
			    JSONObject json;
				try {
					MLog.info(TAG, "addUserAfterThirdLogin response=" + response);
					
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result");
					if("0".equals(result)){
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json.getString("data"));
						String nickName = jsonObject.getString("nick");
						String avatar = jsonObject.getString("avatar");
						String phone = jsonObject.getString("phone");
						String liveTag ="";
						try {
						    liveTag = jsonObject.getString("live_tag");
						} catch (Exception e) {
						    
						}	
					    String liveIntroduce ="";
	                    try {
	                        liveIntroduce = jsonObject.getString("live_introduction");
	                    } catch (Exception e) {

	                    }
					    notifyUI("addUserAfterThirdLogin",nickName,avatar,phone,liveTag,liveIntroduce);
					} else{//注册失败
						return; 
					}
				} catch (JSONException e) {
					MLog.error(TAG, e);
					notifyUI("server_error");
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
                if (error instanceof ServerError) {
                    notifyUI("server_error");
                }

			}
		});
	}
	
	private UserInfo getOneUserInfo() {
		UserInfo info = new UserInfo();
		 
		return info;
	}

	/**
	 * Handles the result of userDao.queryAllUserInfo: the first stored row, if there is one,
	 * becomes the logged-in user. loginFinish is sent even when no row came back, with userInfo
	 * left as it was, so listeners must check isLogin.
	 */
	@ServiceHandler("queryAllUserInfo")
	public void queryAllUserInfoFinish(DbResult<List<UserInfo>> result ){
	    List<UserInfo> data = result.data;
		MLog.info(TAG, "queryAllUserInfoFinish="+result.result);
	    if(data!=null && data.size()!=0){
			userInfo = data.get(0);
		}
		notifyUI("loginFinish");
	}
	
	/**
	 * userInfo is cleared only when the delete succeeds. On failure the user stays loaded and no
	 * event is sent.
	 */
	@ServiceHandler("deleteUser")
	public void deleteUserInfoFinish(DbResult<List<UserInfo>> result){
	    if(result.isSuccessful()){
	        userInfo = null ; 
	        notifyUI("delete_userInfo_success");
	    }
	}
	
	/**
	 * Receives the result of saveUserInfoDb. A failure is only logged and sends no event.
	 */
	@ServiceHandler("saveDetailUserInfo")
	public void saveDetailUserInfoFinish(DbResult<List<UserInfo>> result){
	    MLog.info(TAG, "saveDetailUserInfoFinish="+result.isSuccessful());
	    if(result.isSuccessful()){
	        notifyUI("saveDetailUserInfoFinish");
	    }
	}
	
	/**
	 * Uploads a local image file as fileUpload. If the path does not exist, nothing is sent and no
	 * event fires. Success is announced through the static Cherry.notityUI with the raw response,
	 * while failures only go to the log.
	 */
	public void updateHead(final String url) {
		
		String fileName = YYFileUtils.getFileName(url);
		File file = new File(url);
		if (file.exists()) {
			RequestParam.FileWrapper wrapper = new RequestParam.FileWrapper(file, fileName);
			
			RequestParam requestParam = new UserRequestParam();
			requestParam.put("fileUpload", wrapper);
			httpPost(UriProvider.USER_AVATAR_UPDATE, requestParam, new ResponseListener<String>() {

                @Override
                public void onResponse(String response) {
                    JSONObject json;

                    try {
                        json = NBSJSONObjectInstrumentation.init(response);
                        String result = json.getString("result");
                        if (result.equals("0")) {
                            Log.i("response", "上传成功" + response);
                            Cherry.notityUI("update_head",response);
                        } else {
                            Log.i("response", "上传失败" + response);

                        }
                    } catch (JSONException e) {
                        Log.i("response", "上传失败" + response);
                    }

                }
            }, new ResponseErrorListener(){
                @Override
                public void onErrorResponse(RequestError error) {
                    Log.i("response", "上传失败" + error.toString());
                }
            });
		}
	}
	
	/**
	 * Follows the same flow as updateHead against the image endpoint, except that success goes
	 * through notifyUI as upload_live_cover.
	 */
	public void uploadLiveCover(final String url) {
		
		String fileName = YYFileUtils.getFileName(url);
		File file = new File(url);
		if (file.exists()) {
			RequestParam.FileWrapper wrapper = new RequestParam.FileWrapper(file, fileName);
			
			RequestParam requestParam = new UserRequestParam();
			requestParam.put("fileUpload", wrapper);
			httpPost(UriProvider.USER_IMAGE_UPDATE, requestParam, new ResponseListener<String>() {

                @Override
                public void onResponse(String response) {
                    JSONObject json;

                    try {
                        json = NBSJSONObjectInstrumentation.init(response);
                        String result = json.getString("result");
                        if (result.equals("0")) {
                            notifyUI("upload_live_cover",response);
                        } else {
                            Log.i("response", "上传失败" + response);
                        }
                    } catch (JSONException e) {
                        Log.i("response", "上传失败" + response);
                    }

                }
            }, new ResponseErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    Log.i("response", "上传失败" + error.toString());
                }
            });
		}
	}
	
	/**
	 * Follows requestId and reports attention_success with code 0. A parse failure reports the
	 * same event and code, a non-zero result sends nothing, and a network error is ignored.
	 */
	public void attentionPeople(final String requestId) {
	    RequestParam requestParam = new UserRequestParam();
		requestParam.put("idolId", requestId);
		
		httpGet(UriProvider.ATTENTION_USER, requestParam, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {

				JSONObject json;
				try {
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result");
					if (result.equals("0")) {
						notifyUI("attention_success",requestId,0); 
					}
				} catch (JSONException e) { 
					MLog.error(TAG, e);
					notifyUI("attention_success",requestId,0); 
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				
			}
		});
	}
	
	/**
	 * Mirrors attentionPeople with code 1 for an unfollow. Unlike it, a network error reports
	 * attention_success with code 404, so listeners must look at the code.
	 */
	public void cancelAttention(final String requestId) {
	    RequestParam requestParam = new UserRequestParam();
		requestParam.put("idolId", requestId);
		
		httpGet(UriProvider.CANCEL_ATTENTION_USER, requestParam, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {

				JSONObject json;
				try {
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result");
					if (result.equals("0")) {
						notifyUI("attention_success",requestId,1); 
					} 
				} catch (JSONException e) { 
					MLog.error(TAG, "uid=%s", e, requestId);
					notifyUI("attention_success",requestId,1); 
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				notifyUI("attention_success",requestId,404); 
			}
		});
	}
	
	/**
	 * The returned boolean is always false and says nothing about the relation. The answer arrives
	 * later as is_fans with requestId and a Boolean, or the String "error" after a network
	 * failure, so listeners must check the payload type.
	 */
	public boolean isAttention(final String requestId) {
	    RequestParam requestParam = new UserRequestParam();
		requestParam.put("idolId", requestId);
		
		httpGet(UriProvider.IS_FANS_ACTION, requestParam, new ResponseListener<String>() {

			@Override
			public void onResponse(String response) {

				JSONObject json;
				try {
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result");
					if (result.equals("0")) { 
						boolean isFlag = json.getBoolean("data");
						notifyUI("is_fans",requestId,isFlag); 
					} 
				} catch (JSONException e) { 
					MLog.error(TAG, e);
					notifyUI("is_fans",requestId,false); 
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				notifyUI("is_fans",requestId,"error"); 
			}
		});
		return false;
	}
	
	/**
	 * On result 0, sets the umeng_device_token_save preference that saveUmengdeviceToken checks,
	 * so the token is not sent again. Any failure leaves the flag unset, so a later check retries.
	 */
	public void updateUmengToken(String token){
	    RequestParam requestParam = new UserRequestParam(); 
		requestParam.put("deviceToken", token);
		requestParam.put("platform", "0");  
		
		httpPost(UriProvider.UMENG_DEVICE_TOKEN, requestParam, new ResponseListener<String>() {
			
			@Override
			public void onResponse(String response) {
			    JSONObject json;
				try {
					json = NBSJSONObjectInstrumentation.init(response);
					String result = json.getString("result"); 
					if(result.equals("0")){
						MLog.info(TAG, "updateUmengToken success");
						CommonPref.instance().putBoolean("umeng_device_token_save",true);
					}
				} catch (JSONException e) {
					MLog.error(TAG, e);
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				MLog.error(TAG, "updateUmengToken error");
			}
		});
	}
	
	public void saveUmengdeviceToken(){
		boolean isSaved = CommonPref.instance().getBoolean("umeng_device_token_save",false);
		String token = PushSdk.getToken();
		MLog.info(TAG, "saveUmengdeviceToken=%s,isSaved=%b,isLogin=%b",token,isSaved,isLogin());
		// Sends only when a user is logged in, the flag is not yet set, and FP.empty(token) is
		// false.
		if(isLogin() && !isSaved && !FP.empty(token)){
			updateUmengToken(token);
		}
	}

	/**
	 * Fetches app configuration for platform 0 using DefaultRequestParam rather than
	 * UserRequestParam. get_global_config carries the whole reply object on result 0, and null on
	 * any other result, a parse failure or a network error.
	 */
	public void getGlobalConfig() {
	    RequestParam requestParam = new DefaultRequestParam();
		requestParam.put("platform", "0");
		
		httpPost(UriProvider.APP_GET_GLOBAL_CONFIG, requestParam, new ResponseListener<String>() {
			
			@Override
			public void onResponse(String response) {
			    JSONObject jsonObject;
				try {
					jsonObject = NBSJSONObjectInstrumentation.init(response);
					String result = jsonObject.getString("result");
					if("0".equals(result)){
						notifyUI("get_global_config", (Object)jsonObject);
						return;
					}
				} catch (JSONException e) {
					MLog.error(TAG, e);
				}
				// Reached after a non-zero result or a parse failure. The (Object) cast makes null
				// a single event argument instead of a null varargs array.
				notifyUI("get_global_config", (Object)null);
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError error) {
				MLog.error(TAG, error.getMessage());
				notifyUI("get_global_config", (Object)null );
			}
		});
	}

	/**
	 * Sets context and ms1 only when a user is loaded, but calls the dao either way, so a
	 * logged-out call passes null to userDao.updateUserInfo.
	 */
	public void updateUserInfo(String context, String ms1) {
		if(userInfo != null){
			userInfo.setContext(context);
			userInfo.setMs1(ms1);
		}
		//  调用dao层的 updateUserInfo
		userDao.updateUserInfo(userInfo);
	}
	  
	/**
	 * Builds the labelled text sent as deviceInfo, in the order app version, device model, OS
	 * release, channel. For example, version 2.1 and channel web give "版本号: 2.1,设备:
	 * <model>,系统版本：<release>,应用渠道：web".
	 */
	public String getDeviceInfo(String appChannel,String appVersion){
		String deviceinfo ="版本号: "+appVersion+","
				+"设备: "+android.os.Build.MODEL+","
				+"系统版本："+ android.os.Build.VERSION.RELEASE+","
				+"应用渠道："+ appChannel; 
		return deviceinfo;
	}
}
