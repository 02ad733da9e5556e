/*
 * Fetches and posts timed comments for a resource over HTTP. getListComment requests the list for
 * a resource id. When the reply parses with result "0", it passes the data to setShowTanMuInfo,
 * which re-keys the map by integer and notifies the UI under "getListComment". createComment sends
 * a new comment with its offset, duration and extra info and only logs the reply. The error
 * listeners of both requests do nothing.
 */
package com.yy.ent.mobile.service;

import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.vo.ProtocolData;
import com.yy.ent.mobile.vo.TanMuInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TanMuService extends BaseService {

    private static final String TAG = "TanMuService";


    public void getListComment(long resId) {
        RequestParam params = new DefaultRequestParam();
        params.put("resid", resId + "");

        MLog.info(TAG, "getListComment send" + resId);
        httpGet(UriProvider.LIST_COMMENT, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLog.info(TAG, "getListComment=" + response.toString());

                ProtocolData dispatchData = JsonParser.parseJsonObject(response.toString(), ProtocolData.class);
                // A reply that fails to parse yields null and counts as a failure, as does any
                // result other than "0". In either case the UI is not notified.
                boolean suc = dispatchData != null && dispatchData.getResult().equals("0");

                if (suc) {
                    setShowTanMuInfo(dispatchData);
                }

            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {


            }
        });
    }


    public void createComment(long resId, long uid, long offset, String comment, int duration, String extendInfo) {
        RequestParam params = new DefaultRequestParam();
        params.put("resid", resId + "");
        params.put("uid", uid + "");
        params.put("offset", offset + "");
        params.put("comment", comment + "");
        params.put("duration", duration + "");
        // Every value goes through + "", so a null comment or extendInfo is sent as the text
        // "null".
        params.put("extendInfo", extendInfo + "");

        MLog.info(TAG, "createComment send" + resId);

        httpGet(UriProvider.CREATE_COMMENT, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLog.info(TAG, "createComment=" + response.toString());
            }
        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
            }
        });
    }


    final void setShowTanMuInfo(ProtocolData dispatchData) {

        Map<Integer, List<TanMuInfo>> result_map = new HashMap<Integer, List<TanMuInfo>>();

        for (Map.Entry<String, List<TanMuInfo>> entry : dispatchData.getData().entrySet()) {
            // String keys from the JSON become Integers; for example, "15" maps to 15. Keys such
            // as "15" and "015" collapse into one entry, with one value replacing the other. A
            // non-numeric key throws NumberFormatException, and notifyUI is never reached.
            result_map.put(Integer.parseInt(entry.getKey()), entry.getValue());
        }

        MLog.info(TAG, "setShowTanMuInfo=" + result_map.toString());


        notifyUI("getListComment", result_map);

    }


}
