/*
 * Pairs an int result with a FanDataVo payload.
 */
package com.yy.ent.mobile.vo;

public class FanVO {

    private int result;
    private FanDataVo data;

    public int getResult() {
        return result;
    }

    public FanDataVo getData() {
        return data;
    }
}
