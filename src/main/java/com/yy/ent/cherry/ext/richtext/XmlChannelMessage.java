package com.yy.ent.cherry.ext.richtext;

/**
 * 消息体
 */
public class XmlChannelMessage {

	/** 发言内容 **/
	public String text;

	/** 贵族等级 **/
	public int nobleLevel;

}
