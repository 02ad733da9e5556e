package com.yy.ent.signalsdk.jsonp;

/**
 * Client for the JSON protocol, with outgoing requests and incoming responses typed separately.
 */
public interface JSONPClient<REQ, RSP> {

    /**
     * 做 rpc调用,带返回值的，调用方需要做回调处理
     * @param msg
     */
    void send(REQ msg);

    /**
     * 通知消息，不带返回值
     * @param msg
     */
    void receive(RSP msg);

}
