package com.zalsaza.live.utils;

/**
 * Pool of frame buffers; CameraClient holds one, but takes its preview buffers directly.
 */
public class ByteArrayPool {
}
