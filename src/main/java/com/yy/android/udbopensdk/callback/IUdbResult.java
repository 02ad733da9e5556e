package com.yy.android.udbopensdk.callback;

/**
 * 服务器返回给调用方的结果（entity 包中的各个 Ack）
 */
public interface IUdbResult {
}
