/*
 * Fetches paged notice and private-message lists from the server, reports each outcome to the UI
 * as a named event, and keeps a static cache of the latest messages in step with a local database.
 * The two list requests are independent: each builds page parameters, sends a GET, parses the JSON
 * body and sends a success or fail event. The cache moves in two steps: queryAllMessageInfo starts
 * a DAO query whose result reaches queryAllMessageInfoRes through the handler name and replaces
 * lastMessage, while saveMessageInfoInDb writes lastMessage back after clearing the table.
 */
package com.yy.ent.mobile.service;

import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.db.DbResult;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.UserRequestParam;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.model.MessageInfo;
import com.yy.ent.mobile.user.MessageDao;
import com.yy.ent.mobile.vo.MessageData;
import com.yy.ent.mobile.vo.PrivateMessageVo;

import java.util.ArrayList;
import java.util.List;

public class MessageService extends BaseService{
	private static final String TAG = "MessageService";
	/**
	 * Static, so every instance shares it; queryAllMessageInfoRes replaces it whole rather than
	 * appending, and it starts empty so a save before any load does nothing.
	 */
	public static List<MessageInfo> lastMessage =new ArrayList<MessageInfo>();
	@Inject
	private MessageDao messageDao;
	/**
	 * 系统或公告消息列表
	 * @param from
	 * @param limit
	 */
	public void getListNotice(int from, int limit) {
		RequestParam param = new UserRequestParam();
		// The argument named from is sent as the page number, not as an offset: from 2 and limit
		// 20 give pageNo "2" and pageSize "20".
		param.put("pageNo", "" + from);
		param.put("pageSize", "" + limit);

		MLog.info(TAG, "getListNotice send");
		httpGet(UriProvider.LIST_NOTICE, param, new ResponseListener<String>() {
			@Override
			public void onResponse(final String url) {
				MLog.info(TAG, "getListNotice=" + url.toString());
				try {
					// Any exception from parsing, or from a null data section when reading the
					// read and unread counts, lands in the catch below and becomes the fail event.
					MessageData msgData = JsonParser.parseJsonObject(url, MessageData.class);
					if (msgData != null) {
						notifyUI("list_message_success", msgData.getResult(), msgData.getData().getRead(), msgData.getData().getUnread(), false);
					} else {
						notifyUI("list_message_fail");
					}
				} catch (Exception e) {
					notifyUI("list_message_fail");
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError e) {
				notifyUI("list_message_fail");
			}
		});
	}

	/**
	 * 私信列表
	 * @param from
	 * @param limit
	 */
	public void getPrivateMessageList(int from, int limit) {
		RequestParam param = new UserRequestParam();
		param.put("pageNo", "" + from);
		param.put("pageSize", "" + limit);

		MLog.info(TAG, "getPrivateMessageList send");
		httpGet(UriProvider.LIST_PRIVATE_MESSAGE, param, new ResponseListener<String>() {
			@Override
			public void onResponse(final String url) {
				MLog.info(TAG, "getPrivateMessageList=" + url.toString());
				try {
					PrivateMessageVo messageVo = JsonParser.parseJsonObject(url, PrivateMessageVo.class);
					// Unlike the notice list, success here also needs a result code of 0; any
					// other code sends the fail event.
					if (messageVo != null && messageVo.result == 0) {
						notifyUI("list_private_message_success", messageVo.result, messageVo.data, false);
					} else {
						notifyUI("list_private_message_fail");
					}
				} catch (Exception e) {
					notifyUI("list_private_message_fail");
				}
			}
		}, new ResponseErrorListener() {
			@Override
			public void onErrorResponse(RequestError e) {
				notifyUI("list_private_message_fail");
			}
		});
	}

	/**
	 * 保存最新消息到数据库
	 */
	public void saveMessageInfoInDb() {
		if (lastMessage == null || lastMessage.size()==0) {
			return;
		}
		// Clearing first makes the table hold exactly the cached list instead of piling up earlier
		// saves.
		messageDao.clearAllMessageInfo();
		messageDao.saveAllMessageInfo(lastMessage);
	}
	
	/**
	 * 查询数据库中最新消息
	 */
    public void queryAllMessageInfo() {
    	messageDao.queryAllMessageInfo();
    }
	
	@SuppressWarnings("unused")
	@ServiceHandler("queryAllMessageInfo")
	public void queryAllMessageInfoRes(final DbResult<List<MessageInfo>> res){
		final List<MessageInfo> result = res.data;
		MLog.info(TAG, "queryAllMessageInfoRes=" + res.result);
		
		if (result == null || result.size() == 0) {
			return;
		}

		lastMessage = result;
	}
}
