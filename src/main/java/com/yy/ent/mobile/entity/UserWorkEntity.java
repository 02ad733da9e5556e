/*
 * Mutable result holder for one user's published works: a tips flag, the video list and a
 * published count, set separately, so nothing here keeps videoCount equal to the list size.
 */
package com.yy.ent.mobile.entity;

import com.yy.ent.mobile.vo.VideoVo;

import java.util.List;

/**
 * 个人作品返回数据
 */
public class UserWorkEntity {
	private boolean isDisplayTips;//是否显示提示条
	private List<VideoVo> userVideoList;//该用户发布视频列表
	private int videoCount;//已发布视频数量
	
	public boolean isDisplayTips() {
		return isDisplayTips;
	}
	public void setIsDisplayTips(boolean isDisplayTips) {
		this.isDisplayTips = isDisplayTips;
	}
	public List<VideoVo> getUserVideoList() {
		return userVideoList;
	}
	public void setUserVideoList(List<VideoVo> userVideoList) {
		this.userVideoList = userVideoList;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	
	
}
