/*
 * Sends a GET init request for a video id over the inherited socket and parses the reply into an
 * InitResult. Each attempt builds a new path and headers and writes them as raw HTTP text. The
 * response stream is then read and parsed before the loop ends. A SocketException leads to a
 * reconnect and another attempt.
 */
package com.zalsaza.vod.protocal;

import android.text.TextUtils;
import android.util.Log;

import com.zalsaza.vod.base.BaseVODClient;
import com.zalsaza.vod.protocal.http.HttpResponse2;
import com.zalsaza.vod.protocal.response.InitResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Calendar;

/**
 * 向 VOD 服务器发送 init 请求
 *
 */
public final class VodInitializer extends BaseClient{
    
    /**
     * One InitResult per initializer: every init call parses into this same object and returns it,
     * so a later call overwrites what an earlier caller holds.
     */
    private InitResult result = new InitResult();
    
    public VodInitializer() {
    	host = "rest.vod.huanjuyun.com";
    }
    
    /**
     * 发送 init 请求, 遇到 SocketException 时重连并重试, 最多 5 次
     * 
     * @param vodid 视频 id
     * @param auth Authorization 头
     * @param uploadid 可选, 追加到路径中
     * @param type_vod 可选, idtype 参数
     * @param boolean_high 可选, autotr 参数
     * @return
     * @throws Exception
     */
    public final InitResult init(String vodid, String auth, String uploadid, String type_vod, String boolean_high) throws Exception {
        // Counts failed attempts. At retryTime 0 to 3 the socket is reconnected and the request
        // retried; a SocketException at retryTime 4 is rethrown, so at most five attempts are
        // made. Other exceptions leave the method at once.
        int retryTime = 0;
        while(retryTime < 5) {
            try {
                ensureConnected();
                hostState.reset();
                // Optional parts are appended as given, and autotr is joined with & only when
                // idtype already opened the query. E.g. vodid v1, uploadid u2, type_vod t and
                // boolean_high 1 give cvodid/v1/u2?idtype=t&autotr=1; without type_vod the path is
                // cvodid/v1/u2?autotr=1.
                StringBuilder pathBuilder = new StringBuilder("cvodid/" + vodid);
                if (!TextUtils.isEmpty(uploadid))
                    pathBuilder.append("/" + uploadid);
                if (!TextUtils.isEmpty(type_vod)) {
                    pathBuilder.append("?idtype=" + type_vod);
                    if (!TextUtils.isEmpty(boolean_high))
                        pathBuilder.append("&autotr=" + boolean_high);
                }else {
                    if (!TextUtils.isEmpty(boolean_high))
                        pathBuilder.append("?autotr=" + boolean_high);
                }
                
                
                hostState.setPath(pathBuilder.toString());
                hostState.setMethod("GET");
                hostState.addHeader("Host", host);
                // The Date header is formatted when the request is built, so each retry carries a
                // new time.
                hostState.addHeader("Date", dateFormat.format(Calendar.getInstance().getTime()));
                hostState.addHeader("Authorization", auth);
                hostState.addHeader("Content-Length", "0");
                hostState.addHeader("Content-Type", "text/plain");
                String request = hostState.toString();
                BaseVODClient.getLogger().log("Init", "req path:\r\n" + pathBuilder.toString());
                BaseVODClient.getLogger().log("InitRet", "InitRet isOutputShutdown:" + socket.isOutputShutdown() + " isOutputShutdown:" + socket.isInputShutdown());
                // Reconnects before writing when the socket's output side has been shut down.
                if (socket.isOutputShutdown()) {
                    connect();
                    BaseVODClient.getLogger().log("InitRet", "init reConnect isOutputShutdown:" + socket.isOutputShutdown() );
                }
                OutputStream out = socket.getOutputStream();
                out.write(request.getBytes());
                if(socket.isInputShutdown()){
                    connect();
                    BaseVODClient.getLogger().log("InitRet", "init reConnect isInputShutdown:" + socket.isInputShutdown() );
                }

                InputStream in = socket.getInputStream();
                HttpResponse2 httpResponse = new HttpResponse2();
                httpResponse.parse(in);
                // result is parsed and the loop left only after both the write and the read
                // succeed; a SocketException in either repeats the whole request build.
                result.parse2(httpResponse);
                break;
            } catch (SocketException e) {
                if (retryTime==4){
                    throw e;
                }
                connect();
                BaseVODClient.getLogger().log("InitRet", "retryTime:" + retryTime);
                Log.i("InitRet", "retryTime:" + retryTime);
            	retryTime++;
            }
        }
        return result;
    }
}
