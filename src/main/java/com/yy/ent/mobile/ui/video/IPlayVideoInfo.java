package com.yy.ent.mobile.ui.video;

/***
 * 标准的视频信息内容
 */

public interface IPlayVideoInfo {

}
