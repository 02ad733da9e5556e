/*
 * ShowActivity.reportStaEvent reports each constant's name verbatim, so renaming a constant
 * changes the reported event.
 */
package com.yy.ent.mobile.ui.base;

/**
 * 统计事件
 */
public enum StaEvent {
	discovery_tab, follow_tab, shot_tab, me_tab, notice_tab,

	discovery_tab_search, music_library_search, save_native_video, export_video,like_video,share, live_count
}
