/*
 * Read-only discovery group holding two lists. The getters return the lists themselves rather than
 * copies, so callers share them.
 */
package com.yy.ent.mobile.entity;

import com.yy.ent.mobile.vo.VideoVo;

import java.util.List;

/**
 * 发现页的一组结果：一组视频和一组音乐
 */
public class DiscoverResultEntity {

	private List<VideoVo> video; // 视频
	private List<MusicEntity> music; // 音乐

	public List<VideoVo> getVideo() {
		return video;
	}

	public List<MusicEntity> getMusic() {
		return music;
	}
}
