package com.yy.ent.cherry.ext.http.form;

/**
 * 封装请求形式参数
 */
public enum HttpMultipartMode {

    /**
     * The strict mode.
     */
    STRICT,

    /**
     * The browser compatible mode.
     */
    BROWSER_COMPATIBLE

}
