/*
 * String constants for crash handling: key names for version and stack trace data, a log tag, the
 * report file extension, and text and non-text log file names.
 */
package com.yy.ent.cherry.ext.crash;

/**
 * 崩溃处理相关配置
 */
public class CrashConfig {

    public static final String VERSION_NAME = "versionName";
    public static final String VERSION_CODE = "versionCode";
    public static final String STACK_TRACE = "STACK_TRACE";
    public static final String TAG = "CrashHandler";
    // 错误报告文件的扩展名
    public static final String CRASH_REPORTER_EXTENSION = ".cp";
    // 文本格式
    public static final String UNCAUGHT_EXCEPTIONS_LOGNAME = "uncaught_exception.txt";
    // 非文本格式
    public static final String UNCAUGHT_EXCEPTIONS_LOGNAME_NOTTEXT = "uncaught_exception";

}
