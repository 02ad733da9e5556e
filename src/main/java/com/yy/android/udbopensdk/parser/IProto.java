/*
 * Lets a caller check the kind of a parsed packet through getUri before casting it.
 */
package com.yy.android.udbopensdk.parser;

/**
 * UdbProtoNative.nativeParse 解出的一个协议包
 */
public interface IProto {
	UdbProtoParser.UdbProto.Type getUri();
}
