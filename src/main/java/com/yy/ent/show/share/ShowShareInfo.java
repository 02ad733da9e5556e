/*
 * Holds the data for one share request in public mutable fields, with a toString that writes out
 * all nine fields.
 */
package com.yy.ent.show.share;

import com.yy.android.ShareSDKModel;

public final class ShowShareInfo {

	public String resId;
	public String title;
	public String content;
	public String shareUrl;
	public String imageUrl;

	public boolean isShowText;
	public boolean isSingleCopyUrl;
	public boolean isSilent;

	/**
	 * Stays null until a platform is assigned, and toString then prints the text null.
	 */
	public ShareSDKModel.SharePlatform platform = null;

	@Override
	public final String toString() {
		// resId is printed without quotes, unlike the other strings, and isSilent appears under
		// the key isSlient.
		return "ShowShareInfo{" +
				"resId=" + resId +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", shareUrl='" + shareUrl + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				", isShowText=" + isShowText +
				", isSingleCopyUrl=" + isSingleCopyUrl +
				", isSlient=" + isSilent +
				", platform=" + platform +
				'}';
	}
}
