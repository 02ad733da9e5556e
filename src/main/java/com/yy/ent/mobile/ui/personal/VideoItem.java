/*
 * Wraps a VideoVo as a RankedItem for the works list, exposes its cover, title, music title and
 * resid, and always reports sort order 2.
 */
package com.yy.ent.mobile.ui.personal;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.vo.VideoVo;

public class VideoItem implements RankedItem {

	private final VideoVo video;
	
	public VideoItem(VideoVo video) {
		this.video = video;
	}

	public final VideoVo getVideo() {
		return video;
	}

	public final String getCover(){
		return video.getCoverUri();
	}
	
	public final String getTitle2() {
		return video.getTitle();
	}

	public final String getMusicTitle() {
		return video.getMusic().getTitle();
	}
	
	public final String getResid() {
		return video.getResid();
	}

	@Override
	public int getSortOrder() {
		return 2;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof VideoItem){
			String resid = this.video.getResid();
			String resid2 = ((VideoItem) o).video.getResid();

			if(!FP.empty(resid) && !FP.empty(resid2)){
				return resid.equals(resid2);
			}
		}
		return super.equals(o);
	}

}
