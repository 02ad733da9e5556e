/*
 * Pairs an int result with an EnterLiveVoData payload, readable only through getters.
 */
package com.yy.ent.mobile.vo;

public class EnterLiveVo {

    private int result;
    private EnterLiveVoData data;

    public int getResult() {
        return result;
    }

    public EnterLiveVoData getData() {
        return data;
    }
}
