package com.zalsaza.vod.protocal;

/**
 * 随上传任务 (参数 "appinfo") 一起交给任务的应用信息; Bs2Engine 为每个引擎建一个, 任务不读它的内容。
 */
public final class AppInfo {
}
