/*
 * Holds a UserVo list and a friends string, readable only through getters.
 */
package com.yy.ent.mobile.vo;

import java.util.List;

public class FanDataVo {

    private List<UserVo> result;
    /**
     * 互粉
     */
    private String friends;

    public List<UserVo> getResult() {
        return result;
    }

    public String getFriends() {
        return friends;
    }

}
