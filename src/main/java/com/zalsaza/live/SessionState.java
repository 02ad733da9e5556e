package com.zalsaza.live;

/**
 * The user's place on the mic queue.
 */
public enum SessionState {
    mic_none, mic_requesting, mic_already
}
