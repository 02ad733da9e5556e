package com.yy.base;

/**
 * 标记接口
 */
public interface Marker
{

}
