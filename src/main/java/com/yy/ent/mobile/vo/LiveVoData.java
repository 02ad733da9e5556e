/*
 * Wraps a LiveVo payload with an int result code.
 */
package com.yy.ent.mobile.vo;

public class LiveVoData {

    private LiveVo data;
    private int result;

    public LiveVo getData() {
        return data;
    }

    public int getResult() {
        return result;
    }
}
