/*
 * Read-only rank entry for one music track: its identifiers and URIs, an int count and a list of
 * videos. videoCount is a primitive and reads 0 when never set, while result stays null.
 */
package com.yy.ent.mobile.entity;

import com.yy.ent.mobile.vo.VideoVo;

import java.util.List;

/**
 * 热门作品榜：一首音乐和它点赞最多的视频
 */
public class RankEntity {

	private String musicid;
	private String title;
	private String coverUri;
	private String musicUri;
	private int videoCount; // 版本数
	private List<VideoVo> result; // 排名靠前的视频

	public String getMusicid() {
		return musicid;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUri() {
		return coverUri;
	}

	public String getMusicUri() {
		return musicUri;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public List<VideoVo> getResult() {
		return result;
	}
}
