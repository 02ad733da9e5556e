/*
 * Wraps inherited BaseDao insert, query and delete calls for MessageInfo, each tagged with a
 * string label; the batch save simply loops over single saves.
 */
package com.yy.ent.mobile.user;

import com.yy.ent.cherry.ext.db.BaseDao;
import com.yy.ent.mobile.model.MessageInfo;

import java.util.List;

public class MessageDao extends BaseDao<MessageInfo, String> {
	public void saveDetailMessageInfo(MessageInfo message) {
		insert(message, "saveDetailMessageInfo");
	}

	public void queryDetailMessageInfo(MessageInfo message) {
		query(message.getId(), "queryDetailMessageInfo");
	}

	public void queryAllMessageInfo() {
		query(getQueryBuiler(), "queryAllMessageInfo");
	}

	public void clearAllMessageInfo() {
		delete(getDeleteBuiler(), "clearAllMessageInfo");
	}
	
	public void saveAllMessageInfo(List<MessageInfo> list) {
		// One insert per element in list order; a null list throws before any insert runs.
		for (MessageInfo info : list) {
			saveDetailMessageInfo(info);
		}
	}

}
