/*
 * Wraps a DAO that maps a cvodId to a play URL, logging each call. Lookups are asynchronous: query
 * passes the handler name "queryPlayUrlFromDB", and the result arrives in the method bound to that
 * name, which forwards the stored relation to the UI under the same event name. Inserts and
 * deletes go straight to the DAO and report no result here.
 */
package com.yy.ent.mobile.service;

import com.yy.ent.cherry.dispatch.ServiceHandler;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.db.DbResult;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.VideoPlayRelation;
import com.yy.ent.mobile.video.VideoPlayRelationDao;

public class PlayService extends BaseService {
	private static final String TAG = "[video-cache]:PlayService";

	@Inject
	private VideoPlayRelationDao videoPlayRelationDao;

	public PlayService() {

	}

	/**
	 * 根据cvodid获取对应在的播放URL
	 *
	 * @param cvodId
	 */
	public void query(String cvodId) {
		MLog.verbose(TAG, "queryPlayUrl cvodid=" + cvodId);
		videoPlayRelationDao.query(cvodId, "queryPlayUrlFromDB");
	}

	@ServiceHandler(value = "queryPlayUrlFromDB")
	public void queryPlayUrlFromDB(final DbResult<VideoPlayRelation> dbResult) {
		// dbResult.data is forwarded as it comes, so listeners must handle whatever the DAO
		// returns for an unknown cvodId.
		MLog.verbose(TAG, "queryPlayUrl relation=" + dbResult.data);
		notifyUI("queryPlayUrlFromDB", dbResult.data);
	}

	/**
	 * 删除对应的播放关系
	 *
	 * @param cvodId
	 */
	public void deleteById(String cvodId) {
		MLog.verbose(TAG, "deleteById cvodid=" + cvodId);
		// null is passed where query passes a handler name.
		videoPlayRelationDao.deleteById(cvodId, null);
	}

	/**
	 * 插入播放关系
	 *
	 * @param cvodId
	 * @param playUrl
	 */
	public void insert(String cvodId, String playUrl) {
		MLog.verbose(TAG, "add play relation cvodid=" + cvodId + ",playingUrl=" + playUrl);
		videoPlayRelationDao.insert(cvodId, playUrl);
	}
}
