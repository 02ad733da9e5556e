/*
 * Thin wrappers over inherited BaseDao insert, query, delete and update calls for UserInfo, each
 * passing a string label; the condition variants pass fresh builders from the base class instead
 * of an entity or id.
 */
package com.yy.ent.mobile.user;

import com.yy.ent.cherry.ext.db.BaseDao;
import com.yy.ent.mobile.model.UserInfo;

public class UserDao extends BaseDao<UserInfo, Long> {

    public void saveDetailUserInfo(UserInfo userInfo) {
        insert(userInfo, "saveDetailUserInfo");
    }

    public void queryDetailUserInfo(UserInfo userInfo) {
        // Only the id is passed on, so the argument's other fields play no part in the query.
        query(userInfo.getId(), "queryDetailUserInfo");
    }

    public void queryAllUserInfo() {
        query(getQueryBuiler(), "queryAllUserInfo");
    }

    public void deleteUser(UserInfo user) {
        delete(user, "deleteUser");
    }

    public void deleteUserByCondition() {
        delete(getDeleteBuiler(), "deleteUserByCondition");
    }

    public void updateUserInfo(UserInfo userInfo) {
        update(userInfo, "updateUserInfo");
    }

    public void updateUserInfoByCondition() {
        update(getUpdateBuiler(), "updateUserInfoByCondition");
    }
    
    
}
