/*
 * Holds a shared timestamp and count as mutable static fields, with no logic of its own.
 */
package com.yy.ent.mobile.util;

/**
 * @todo 运行时统计状态
 */
public final class RuntimeStats {
	
	public static long timestamp=0l;
	
	public static int count=0;
	
}
