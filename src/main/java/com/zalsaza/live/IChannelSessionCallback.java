package com.zalsaza.live;

/**
 * Receives the engine's events (type and packed data) on the session's caller thread.
 */
public interface IChannelSessionCallback {
    void onMediaEvent(int evtType, byte[] evtData);
}
