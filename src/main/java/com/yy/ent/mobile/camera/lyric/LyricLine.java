package com.yy.ent.mobile.camera.lyric;

/**
 * Built by LyricParser, which fills duration from the next line's start.
 */
public final class LyricLine {
	public int startTime;	// 毫秒
	public int duration;	// 毫秒, 最后一行的 duration 为 0
	public String text;
}
