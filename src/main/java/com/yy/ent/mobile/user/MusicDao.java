/*
 * Saves a MusicInfo through the inherited BaseDao insert, tagged with the label saveMusicInfo.
 */
package com.yy.ent.mobile.user;

import com.yy.ent.cherry.ext.db.BaseDao;
import com.yy.ent.mobile.model.MusicInfo;

public class MusicDao extends BaseDao<MusicInfo, Long> {

    public void saveMusicInfo(MusicInfo info) {
        insert(info, "saveMusicInfo");
    }
	
}
