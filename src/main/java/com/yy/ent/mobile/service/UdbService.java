/*
 * Holds the current UdbInfo and sends its context, YY uid, device id and ms1 value to the
 * MS1VERIFY endpoint as a GET request. The reply is only logged and the error listener does
 * nothing, so callers get no result back.
 */
package com.yy.ent.mobile.service;

import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.vo.UdbInfo;

public class UdbService extends BaseService {

    private static final String TAG = "UdbService";

    private UdbInfo udbInfo;

    public void ms1Verify() {
        RequestParam params = new DefaultRequestParam();
        // udbInfo must be set through setUdbInfo first. While it is null, this line throws
        // NullPointerException.
        params.put("context", udbInfo.getContext());
        params.put("yyuid", udbInfo.getYyUid() + "");
        params.put("deviceId", udbInfo.getImei());
        params.put("ms1", udbInfo.getMs1());

        MLog.info(TAG, "ms1Verify send");

        httpGet(UriProvider.MS1VERIFY, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLog.info(TAG, "ms1Verify=" + response.toString());


            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {


            }
        });
    }


    public UdbInfo getUdbInfo() {
        return udbInfo;
    }

    public void setUdbInfo(UdbInfo udbInfo) {
        this.udbInfo = udbInfo;
    }
}
