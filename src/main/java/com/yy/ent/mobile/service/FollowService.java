/*
 * Wraps the server calls behind the followed-videos screen: the followed-video list, single-video
 * lookup and existence checks, deletion and download, like and comment actions, and watch and
 * share statistics. Each public method fills a RequestParam, sends it with httpGet or httpPost,
 * and handles the reply in anonymous listener callbacks. Results reach the UI only as notifyUI
 * events named by string keys, not as return values, so callers must listen for those keys.
 * downVideo fetches a download URL and hands it to downLoadVideo, which skips the transfer when
 * the file already exists on disk.
 */
package com.yy.ent.mobile.service;

import android.util.Log;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.ProgressInfo;
import com.yy.ent.cherry.ext.http.ProgressListener;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.http.ServerError;
import com.yy.ent.cherry.ext.util.YYFileUtils;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.config.StoragePaths;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.vo.CommentData;
import com.yy.ent.mobile.vo.CommonData;
import com.yy.ent.mobile.vo.OneVideoData;
import com.yy.ent.mobile.vo.VideoData;
import com.yy.ent.mobile.vo.VideoExistData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.regex.Pattern;

public class FollowService extends BaseService {

	@Inject
	private UserService userService;
	
	/**
	 * Tag shared by every MLog call in this class, so its log lines can be filtered together.
	 */
	private static final String TAG = "FollowService";

	/**
	 * 获取关注列表页面数据
	 * @param videoVer
	 * @param versionTime
	 * @param lastResid
	 * @param typeData
	 */
	public void attentionTab(final int videoVer, final long versionTime,
			final long lastResid,final int typeData) {
		// Numeric arguments are turned into strings with "" + value because the params are put as
		// strings; for example, versionTime 1500 becomes "1500".
		RequestParam params = new UserRequestParam();
		params.put("videoVer", "" + videoVer);
		params.put("versionTime", "" + versionTime);
		params.put("lastResid", "" + lastResid);
		params.put("typeData", "" + typeData);
		// Logs all four request values, so a failed list load can be matched to the paging state
		// that caused it.
		MLog.info(TAG, "attentionTab send "+" videoVer="+videoVer+",versionTime="+versionTime+",lastResid="+lastResid+",typeData="+typeData );
		httpGet(UriProvider.ATTENTION_TAB, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "response="+json);
						try {
							VideoData response = JsonParser.parseJsonObject(json, VideoData.class);
							// Sends the top-level result, the data object, the data's own result
							// and typeData, with a fixed false flag. An exception in parsing or in
							// any getter is caught and logged, so a malformed reply sends no
							// event.
							notifyUI("list_comment_video_success", response.getResult(),
									response.getData(), response.getData().getResult(), false,response.getData().getTypeData());
						} catch (Exception e) {
							MLog.error(TAG, e);
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						// A ServerError sends "server_error" and then falls through to
						// "list_video_fail". Any other error sends only the failure event, so
						// listeners always get "list_video_fail".
						if (error instanceof ServerError) {
							notifyUI("server_error");
						}
						notifyUI("list_video_fail");
					}
				});
	}

	/**
	 * 获取单个视频
	 * @param resid
	 * @param cvodid
	 */
	public void getVideo(String resid,String cvodid) {
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		params.put("cvodid", cvodid);
		MLog.info(TAG, "getVideo send");
		httpGet(UriProvider.GET_VIDEO, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						// The parse and getData call have no try block here, unlike the list and
						// comment handlers.
						OneVideoData response = JsonParser.parseJsonObject(json, OneVideoData.class);
						notifyUI("list_one_video_success", response.getData());
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {

					}
				});
	}

	/**
	 * 检查服务器视频是否存在
	 * @param resid
	 */
	public void videoExist(String resid) {
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		MLog.info(TAG, "videoExist send");
		httpGet(UriProvider.CHECK_VIDEO_EXIST_ONE, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							VideoExistData response = JsonParser.parseJsonObject(json, VideoExistData.class);
							// Passes back the video and its exist flag from the reply. Any
							// Throwable is discarded, so on a bad reply no "video_exist" event is
							// sent at all.
							notifyUI("video_exist", response.getData().getVideo(),
									response.getData().isexist());
						}catch (Throwable e){

						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {

					}
				});
	}

	/**
	 * 删除视频
	 * @param resid
	 */
	public void deleteVideo(String resid) {
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		MLog.info(TAG, "deleteVideo send");
		httpPost(UriProvider.DELETE_VIDEO, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "deleteVideo response=" + json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// The reply's "data" field is read as a string and forwarded as is. If
							// the field is missing, JSONException is caught and nothing is sent.
							notifyUI("delete_video_res", jsonObject.getString("data"));
						} catch (JSONException e) {
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {

					}
				});
	}

	/**
	 * 下载视频
	 * @param resid
	 * @param cvodid
	 */
	public void downVideo(String resid,final String cvodid) {
		// Built with DefaultRequestParam rather than the UserRequestParam that most other calls
		// here use.
		RequestParam params = new DefaultRequestParam();
		params.put("resid", resid);
		params.put("cvodid", cvodid);
		MLog.info(TAG, "downVideo send");
		httpGet(UriProvider.DOWN_VIDEO, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "downVideo response");
						CommonData commonData = JsonParser.parseJsonObject(json, CommonData.class);
						// Only result "0" with a non-empty data string leads to a download. That
						// data string is used as the file URL. Any other result sends nothing.
						if(commonData.getResult().equals("0")) {
							if(commonData.getData() != null && !commonData.getData().equals("")) {
								// Both paths are named after cvodid. For cvodid "abc", the
								// download target is audioRecordDir + "abc.mp4" and the existence
								// check uses getSavedDir() + "abc.mp4".
								String savePath = StoragePaths.audioRecordDir + cvodid + ".mp4";
								String localPath = DirConfig.getSavedDir()
										+ cvodid + ".mp4";
								downLoadVideo(savePath,localPath,commonData.getData(),cvodid);
							}
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						notifyUI("download_video_fail");
					}
				});
	}

	/**
	 * When a file already exists at localPath, reports success right away with savePath and
	 * cvodid. Otherwise it downloads url into savePath and reports success or
	 * "download_video_fail". Success goes out through Cherry.notityUI, while failure goes through
	 * this service's notifyUI.
	 */
	final void downLoadVideo(final String savePath, final String localPath,String url,final String cvodid) {
		if(isLocalFile(localPath)){
			Cherry.notityUI("download_video_success", savePath,cvodid);
		} else {
			try {
				// Creates the target file before the download starts. If creation fails, the error
				// is logged and the download is still attempted.
				YYFileUtils.createFile(savePath);
			} catch (Exception e) {
				MLog.error(TAG, e);
			}
			this.download(url, savePath, new ResponseListener<String>() {
				@Override
				public void onResponse(String response) {
					Cherry.notityUI("download_video_success", savePath,cvodid);
				}
			}, new ResponseErrorListener() {
				@Override
				public void onErrorResponse(RequestError error) {
					Log.i("downAndSaveHttpFile", "error" + error.toString());
					notifyUI("download_video_fail");
				}
			}, new ProgressListener() {
				// Progress updates are received but ignored, so the UI only learns the final
				// outcome.
				@Override
				public void onProgress(ProgressInfo info) {
				}
			}, false);
		}
	}

	/**
	 * 上报关注
	 * @param resid
	 */
	public void reportAttention(String resid) {
		// Reports the follow with no result handling: both listeners are empty, so callers get no
		// event either way.
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		MLog.info(TAG, "reportAttention send");
		httpPost(UriProvider.REPORT_ATTENTION, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {

					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {

					}
				});
	}

	/**
	 * 获取评论列表
	 * @param resid
	 * @param pageNo
	 * @param pageSize
	 */
	public void listComment(String resid,int pageNo,int pageSize) {
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		// Paging values are sent as decimal strings; for example, pageNo 2 and pageSize 20 become
		// "2" and "20".
		params.put("pageNo", pageNo+"");
		params.put("pageSize", pageSize+"");
		MLog.info(TAG, "listComment send");
		httpGet(UriProvider.LIST_COMMENT, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "listComment response"+json);
						try {
							CommentData response = JsonParser.parseJsonObject(json, CommentData.class);
							// Forwards the result code, the comment list, and the mutual-follow
							// and show-tips flags, with a trailing false. Any exception in parsing
							// or getters is logged and no event is sent.
							notifyUI("list_comment_success", response.getResult(),
									response.getData().getComments(), response.getData().isFollowEachOther(),
									response.getData().isDisplayTips(),false);
						} catch (Exception e) {
							MLog.error(TAG, e);
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						MLog.error(TAG, error.toString());
						notifyUI("list_comment_fail");
					}
				});
	}

	/**
	 * 新增评论
	 */
	public void publishComment(final String resid,String comment) {
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		params.put("comment", comment);
		MLog.info(TAG, "publishComment send");
		httpPost(UriProvider.PUBLISH_COMMENT, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "listComment response"+json);
						try {
							CommentData commentData = JsonParser.parseJsonObject(json, CommentData.class);
							// Success requires a parsed reply whose first returned comment has a
							// non-null id. Only then are "add_comment_SUCCESS" and a +1 count
							// change for resid sent. resid is final so the callback can capture
							// it.
							if (commentData != null && commentData.getData() != null && commentData.getData().getComments()!=null
									&& commentData.getData().getComments().get(0).getId()!=null ) {
								notifyUI("add_comment_SUCCESS");
								notifyUI("set_comment_count", 1,resid);
							}

						} catch (Exception e) {
							MLog.error(TAG, e);
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						MLog.info(TAG, error.toString());
					}
				});
	}

	/**
	 * 回复评论
	 */
	public void replyComment(String id,String comment,final String resid) {
		RequestParam params = new UserRequestParam();
		// The request carries the target comment id and text. resid is not sent and is used only
		// to label the count change.
		params.put("id", id);
		params.put("comment", comment);
		MLog.info(TAG, "replyComment send");
		httpPost(UriProvider.REPLY_COMMENT, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "listComment response"+json);
						try {
							CommentData commentData = JsonParser.parseJsonObject(json, CommentData.class);
							if (commentData != null && commentData.getData() != null && commentData.getData().getComments()!=null
									&& commentData.getData().getComments().get(0).getId()!=null ) {
								notifyUI("add_comment_SUCCESS");
								notifyUI("set_comment_count", 1,resid);
							}else{
								// A reply without a usable comment is treated as meaning the
								// target comment no longer exists.
								notifyUI("comment_has_delete");

							}

						} catch (Exception e) {

						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {

					}
				});
	}

	/**
	 * 删除评论
	 */
	public void deleteComment(final String resid,String id) {
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		params.put("id", id);
		MLog.info(TAG, "deleteComment send");
		httpPost(UriProvider.DELETE_COMMENT, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "deleteComment response"+json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// The reply's "data" must be a boolean true. The same
							// "add_comment_SUCCESS" event as for adding is sent, then a -1 count
							// change for resid.
							if (jsonObject.getBoolean("data")) {
								notifyUI("add_comment_SUCCESS");
								notifyUI("set_comment_count", -1, resid);
							}
						} catch (Exception e) {
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {

					}
				});
	}

	/**
	 * 赠送赞
	 */
	public void likeVideo(final String resid,int clickCount,final int position) {
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		params.put("clickCount", clickCount+"");
		MLog.info(TAG, "likeVideo send");
		httpPost(UriProvider.LIKE_VIDEO, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "likeVideo response"+json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							// Success is an integer result of 0. resid and position go back with
							// the event so the UI can update the matching list item.
							if(jsonObject.getInt("result") == 0){
								notifyUI("like_video_success",resid,position);
							}
						}catch (Throwable e){
							MLog.error(TAG,e);
						}
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {

					}
				});
	}

	/**
	 * 观看统计埋点
	 * @param resid
	 * @param cvodid
     */
	public void watchStatist(String resid,String cvodid) {
		// Like downVideo, this uses DefaultRequestParam instead of UserRequestParam.
		RequestParam params = new DefaultRequestParam();

		// Sends only when resid is non-null and made of digits. The null check comes first so the
		// matcher never gets null; for example, "12345" is sent, but "12a" or null sends nothing
		// and logs nothing.
		if(resid != null && Pattern.compile("[0-9]*").matcher(resid).matches()) {
			params.put("resid", resid);
			params.put("cvodid", cvodid);
			MLog.info(TAG, "watchStatist send");
			httpPost(UriProvider.WATCH_STATIST, params,
					new ResponseListener<String>() {
						@Override
						public void onResponse(String json) {
							MLog.info(TAG, "watchStatist response" + json);
						}
					}, new ResponseErrorListener() {
						@Override
						public void onErrorResponse(RequestError error) {
							MLog.info(TAG, error.toString());
						}
					});
		}
	}

	/**
	 * 转发分享统计埋点
	 * @param resid
	 * @param cvodid
     */
	public void shareStatist(String resid,String cvodid) {
		// Unlike watchStatist, resid is not checked here, and both values are logged before
		// sending.
		RequestParam params = new UserRequestParam();
		params.put("resid", resid);
		params.put("cvodid", cvodid);
		MLog.info(TAG, "shareStatist send "+" resid="+resid+",cvodid="+cvodid);
		httpPost(UriProvider.SHARE_STATIST, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String json) {
						MLog.info(TAG, "shareStatist response" + json);
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						MLog.info(TAG, error.toString());
					}
				});
	}

	/**
	 * Checks only whether the path exists through File.exists.
	 */
	private boolean isLocalFile(String fileName){
			return new File(fileName).exists();
		}
}
