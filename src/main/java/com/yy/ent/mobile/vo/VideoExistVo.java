/*
 * Holds a VideoVo and an isexist flag, read through getVideo and isexist.
 */
package com.yy.ent.mobile.vo;

public class VideoExistVo {

	private VideoVo video;
	private boolean isexist;

	public VideoVo getVideo() {
		return video;
	}

	public boolean isexist() {
		return isexist;
	}
}
