package com.zalsaza.live;

import java.util.Map;

/**
 * Asynchronous request that hands config items to the media interface.
 */
public class YCSendCfgInfo implements YCMediaRequest.YCMethodRequest {
    private final Map<Integer, Integer> mParam;

    public YCSendCfgInfo(Map<Integer, Integer> param) {
        mParam = param;
    }

    public Map<Integer, Integer> getParam() {
        return mParam;
    }

    @Override
    public String getTag() {
        return "SendCfgInfo";
    }

    @Override
    public int getMethodId() {
        return Constant.Method.SEND_CONFIG_INFO_CMD;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
