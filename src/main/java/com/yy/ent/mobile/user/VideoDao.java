/*
 * Stores and looks up VideoInfo through the inherited BaseDao, adding ORMLite where clauses on
 * resid, uid and videoPath. Both insert entry points and saveLocalVideoInfo end in saveVideoInfo,
 * which replaces the id with a random one first. Query and delete methods hand a built condition
 * to the base class with a label, while update runs its builder itself. An SQLException in any of
 * these is logged through MLog and not rethrown.
 */
package com.yy.ent.mobile.user;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.yy.ent.cherry.ext.db.BaseDao;
import com.yy.ent.cherry.ext.db.DbManager;
import com.yy.ent.cherry.ext.protopack.util.GenericsUtils;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.VideoInfo;

import java.sql.SQLException;
import java.util.Random;

public class VideoDao extends BaseDao<VideoInfo, Long> {
	/**
	 * Finds the entity class from this class's generic superclass and asks the database helper for
	 * its Dao; on SQLException it logs and returns null.
	 */
	private <D extends Dao<VideoInfo, Long>> D getDao() {
		Class entityClz = GenericsUtils.getSuperClassGenricType(getClass());
		Dao dao = null;
		try {
			dao = DbManager.getDbContext().getDbHelper()
					.getDao(entityClz);
		} catch (SQLException e) {
			MLog.error(this, "getDao error", e);
		}
		return (D) dao;
	}
	/**
	 * One-argument overload that routes to saveVideoInfo, so it also replaces the id; there is no
	 * recursion because saveVideoInfo calls the two-argument insert.
	 */
	public void insert(VideoInfo entity) {
		this.saveVideoInfo(entity);
	}

	/**
	 * Overwrites any existing id with a random non-negative long value.
	 */
	public void saveVideoInfo(VideoInfo entity) {
		// Masking with Long.MAX_VALUE clears the sign bit, so -1 becomes 9223372036854775807 and
		// every id lands in 0..Long.MAX_VALUE.
		entity.setId(new Random().nextLong() & Long.MAX_VALUE);
		insert(entity, null);
	}

	public void saveLocalVideoInfo(VideoInfo info) {
		saveVideoInfo(info);
	}

	public void queryDetailVideoInfo(VideoInfo video) {
		query(video.getId(), "queryDetailVideoInfo");
	}

    /**
     * 根据视频resid和uid查询视频信息
     */
    public void queryByResid(String resid, String uid) {
        QueryBuilder<VideoInfo, Long> qb = getQueryBuiler();
        try {  
            // Matches rows where resid and uid both equal the arguments; if building this fails,
            // the query is skipped and the error only logged.
            Where<VideoInfo, Long> where = qb.where();  
            where.eq("resid", resid).and().eq("uid", uid);  
            query(qb, "findByResid");  
        } catch (SQLException e) {  
        	MLog.error(this, e);
        }  
        
    }

	public void queryAllVideoInfo() {
		query(getQueryBuiler(), "queryAllVideoInfo");
	}
	
	public void queryCurAllVideo(String uid){
        QueryBuilder<VideoInfo, Long> qb = getQueryBuiler();
        try {  
            Where<VideoInfo, Long> where = qb.where();  
            where.eq("uid", uid);
            query(qb, "queryAllVideoInfo");  
        } catch (SQLException e) {  
        	MLog.error(this, e);
        }  
	}

    /**
     * 根据视频resid删除视频信息
     */
    public void delete(String resid) {
        // Deletes every row whose resid equals the argument; deleteByPath does the same on
        // videoPath.
        DeleteBuilder<VideoInfo, Long> deleteBuilder = getDeleteBuiler();
        try {  
            Where<VideoInfo, Long> where = deleteBuilder.where();  
            where.eq("resid", resid);  
            delete(deleteBuilder, "delete_a_viedo");  
        } catch (SQLException e) {  
        	MLog.error(this, e);
        }  
        
    }
    
    public void deleteByPath(String videoPath) {
    	DeleteBuilder<VideoInfo, Long> deleteBuilder = getDeleteBuiler();
    	try {  
    		Where<VideoInfo, Long> where = deleteBuilder.where();  
    		where.eq("videoPath", videoPath);  
    		delete(deleteBuilder, "delete_a_viedo");  
    	} catch (SQLException e) {  
    		MLog.error(this, e);
    	}  
    	
    }

    /**
     * 更新视频信息(更新cvodid和zoneHost)
     */
    public void update(VideoInfo video) {
    	MLog.info("VideoDao", "update" + video.getCvodid());
        UpdateBuilder<VideoInfo, Long> updateBuilder = getUpdateBuiler();
        try {
            // Only cvodid and zoneHost are written; resid and uid just pick the rows, and other
            // fields are unused.
            updateBuilder.updateColumnValue("cvodid", video.getCvodid());
            updateBuilder.updateColumnValue("zoneHost", video.getZoneHost());

            Where<VideoInfo, Long> where = updateBuilder.where();
            where
            .eq("resid", video.getResid())
            .and()
            .eq("uid", video.getUid());

            // Runs the statement directly on the builder rather than through a labelled base-class
            // call, changing every row that matches resid and uid.
            updateBuilder.update();
        } catch (SQLException e) {
        	MLog.error(this, e);
        }
    }
    

}
