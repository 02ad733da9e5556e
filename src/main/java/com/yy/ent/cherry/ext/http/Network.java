/*
 * Contract for running a request to get raw response data, plus an abort call.
 */
package com.yy.ent.cherry.ext.http;

/**
 * 网络请求实现基类
 */
public interface Network {
    ResponseData performRequest(Request<?> request) throws RequestError;
    void abort();
}
