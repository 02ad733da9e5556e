/*
 * Inserts VideoPlayRelation rows; the two-argument form builds a relation from cvoid and url and
 * goes through the single-entity form, which calls the base insert with a null label.
 */
package com.yy.ent.mobile.video;

import com.yy.ent.cherry.ext.db.BaseDao;
import com.yy.ent.mobile.model.VideoPlayRelation;

public class VideoPlayRelationDao extends BaseDao<VideoPlayRelation, String>{
	
	public void insert(String cvoid, String url) {
		VideoPlayRelation relation = new VideoPlayRelation();
		relation.setCvoid(cvoid);
		relation.setUrl(url);
		insert(relation);
	}
	
	public void insert(VideoPlayRelation relation) {
		insert(relation, null);
	}
	
}
