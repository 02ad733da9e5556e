/*
 * Carries everything one share needs, from text and links to image sources, silent mode and
 * notification settings, as public fields the caller fills in directly.
 */
package com.yy.android;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 一次分享的内容，由ShareSDKModel.showShare交给OnekeyShare；plateform为null时弹出平台菜单。
 */
public class ShareRequest {

	public Context context;
	public String title;
	public String titleUrl;
	public String url;
	public String text;
	public String imageUrl;
	public String imagePath;
	public Bitmap imageData;
	public String filePath;
	public boolean silent;
	public boolean showText;
	public int notificationIcon;
	public String notificationTitle;
	public ShareSDKModel.SharePlatform plateform;
	public ShareSDKModel.CopyClickListener copyClickListener;

	@Override
	public String toString() {
		// Lists only title, url, text, imageUrl and plateform, and leaves out the context, the
		// bitmap and the file paths.
		return "ShareRequest{title=" + title + ", url=" + url + ", text=" + text
				+ ", imageUrl=" + imageUrl + ", plateform=" + plateform + "}";
	}
}
