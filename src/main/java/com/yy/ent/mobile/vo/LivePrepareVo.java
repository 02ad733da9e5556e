/*
 * Pairs an int result with a LivePrepareDataVo payload, exposed only through getters.
 */
package com.yy.ent.mobile.vo;

public class LivePrepareVo {

    private int result;
    private LivePrepareDataVo data;

    public int getResult() {
        return result;
    }

    public LivePrepareDataVo getData() {
        return data;
    }
}
