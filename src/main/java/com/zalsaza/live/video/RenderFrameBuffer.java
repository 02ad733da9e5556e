/*
 * Identifies a frame buffer by the identity hash of this object, which ignores any hashCode
 * override and stays fixed for the object's lifetime.
 */
package com.zalsaza.live.video;

/**
 * Frame buffer a GL view hands to the engine to receive decoded frames in; known by its context.
 */
public class RenderFrameBuffer {
    public long getContext() {
        return System.identityHashCode(this);
    }
}
