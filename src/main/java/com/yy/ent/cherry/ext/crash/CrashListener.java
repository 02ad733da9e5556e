package com.yy.ent.cherry.ext.crash;

/**
 * 错误监听器
 */
public interface CrashListener {


    /**
     * 发生崩溃时回调
     */
    void onCrash(String exceptionMsg , String stackTrace);
}
