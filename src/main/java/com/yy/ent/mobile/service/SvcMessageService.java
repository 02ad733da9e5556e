/*
 * Sends JSONP protocol requests and tracks each one until its response or a timeout. send stamps a
 * message id, adds platform and version to the header extension, marshals the request and
 * registers it with saveToTimeoutHandler. That method stores the request in mProtocolMap by id and
 * posts a message delayed by 5 seconds. Whichever of receive or the timeout handler removes the id
 * from the map first handles the request. receive notifies services of the response content at its
 * uri, while the timeout handler notifies the request's response uri with result "504".
 */
package com.yy.ent.mobile.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonObject;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.HandlerDispatcher;
import com.yy.ent.cherry.ext.jsonp.JSONPRequest;
import com.yy.ent.cherry.ext.jsonp.JSONPResponse;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.protocol.HeaderExtend;
import com.yy.ent.mobile.util.RuntimeStats;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * entmobile基于JSONP的系统专属协议
 */
public class SvcMessageService {
    /**
     * A timeout notification is a JSON object holding only this key, with TIME_OUT_CODE as its
     * value, i.e. {"result":"504"}.
     */
    public static final String RESULT_KEY = "result";
    public static final String TIME_OUT_CODE = "504";


    protected boolean isReConnect = false;

    /**
     * Pending requests keyed by message id. The concurrent map's atomic remove lets only one of
     * receive and the timeout handler get each request back.
     */
    Map<Long, JSONPRequest> mProtocolMap = new ConcurrentHashMap<Long, JSONPRequest>();

    public void send(JSONPRequest request) {
        try {
            // The nanoTime reading becomes the message id that keys the pending map and matches a
            // response to its request.
            long msgid = System.nanoTime();
            request.getHeader().setMsgId(msgid);
            HeaderExtend headerExtend = new HeaderExtend(request.getHeader().extend);
            headerExtend.putPlatform();
            headerExtend.putVersion();

            Pack pkg = new Pack();
            request.marshal(pkg);
            MLog.info(this, "[send JSONPRequest]" + request.toString());
            byte[] out = getOutBytes(pkg.getBuffer());
            int count = RuntimeStats.count;
            long timestamp = RuntimeStats.timestamp;
            saveToTimeoutHandler(request);//加入超时标记，待处理
        } catch (Exception e) {
            MLog.error(this, "Send ent JSONP protocol error", e);
        }
    }

    private void saveToTimeoutHandler(JSONPRequest request) {
        // 请求超时机制
        Message message = Message.obtain();
        message.obj = request;
        // 5000 ms later the handler gets this request back. If it is still in mProtocolMap by
        // then, it is treated as timed out.
        mProtocolTimeoutHandler.sendMessageDelayed(message, 5000);
        mProtocolMap.put(request.getHeader().getMsgId(), request);
    }

    protected byte[] getOutBytes(ByteBuffer oriBuffer) {
        // 使用前处理Buffer
        ByteBuffer out = ByteBuffer.allocate(oriBuffer.limit()
                - oriBuffer.position());
        // Copies only the bytes between position and limit; for example, position 4 and limit 20
        // give a 16-byte array. put also moves oriBuffer's position up to its limit. Because the
        // new buffer's capacity equals that count, array() returns exactly the copied bytes.
        out.order(oriBuffer.order());

        // oriBuffer转byte[]
        out.put(oriBuffer);
        out.flip();

        return out.array();
    }

    /**
     * 处理超时协议
     */
    private Handler mProtocolTimeoutHandler = new SafeDispatchHandler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONPRequest request = (JSONPRequest) msg.obj;
                // 清掉队列记录
                request = mProtocolMap.remove(request.getHeader().getMsgId());
                if (request == null) {
                    /**
                     * request为空，说明已经收到上行协议，或者重复处理
                     */
                    MLog.debug(this, "Can't find EntContext, maybe receive data before.");
                } else {
                    // Listeners on the request's response uri receive {"result":"504"} in place of
                    // a server reply.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty(RESULT_KEY, TIME_OUT_CODE);
                    HandlerDispatcher.notifyServices(request.getHeader().getResUri(), jsonObject);
                }
            } catch (Exception e) {
                MLog.error(this, "Handler timeout msg error.", e);
            }
        }
    };


    /**
     *
     * @param unpack 自己解析的jsonpresponse
     */
    private void receive(Unpack unpack) {
        JSONPResponse response = new JSONPResponse();
        response.unmarshal(unpack);
        MLog.info(this, "back--->" + "response.getHeader().uri()" + response.getHeader().uri()
                + " response.getContent()" + response.getContent());

        // 清理掉超时状态
        mProtocolMap.remove(response.getHeader().getMsgId());

        // Runs after the map removal, so a timeout message that arrives later for this id finds
        // nothing and sends no 504.
        Cherry.notityServices(response.getHeader().uri(), response.getContent());
    }

}
