/*
 * Two-way client contract: send a request value, receive a response value.
 */
package com.yy.ent.cherry.ext.jsonp;

public interface JSONPClient<R, S> {

    public void send(R request);

    public void receive(S response);

}
