package com.yy.ent.mobile.vo;

/**
 * Public mutable fields with no accessors; ctime is held as a String.
 */
public class PrivateMessage {
    public long id;
    /**消息标题*/
    public String title;
    /**消息内容*/
    public String text;
    /**消息图标*/
    public String img;
    /**消息来源*/
    public String from;
    /**消息点击响应的跳转页面*/
    public String clickUrl;
    /**消息创建时间*/
    public String ctime;
}
