/*
 * Single-method hook that inspects a request and answers with a boolean decision.
 */
package com.yy.ent.cherry.ext.http;

/**
 * 请求拦截器，对请求做各种拦截处理
 */
public interface RequestIntercepter {
    boolean onIntercept(Request request);
}
