/*
 * Gives the clipboard text for a share's copy action. It returns the request's URL when the share
 * info sets isSingleCopyUrl, and the request's text otherwise. The request is the one passed to
 * the parent constructor.
 */
package com.yy.ent.show;

import com.yy.android.ShareRequest;
import com.yy.android.ShareSDKModel;
import com.yy.ent.show.share.ShowShareInfo;

/**
 * 复制分享内容到剪贴板的监听回调类
 */
final class CopyTextClickListener extends
		ShareSDKModel.CopyClickListener {
	final ShowShareSDK sdk;
	final ShowShareInfo content;

	CopyTextClickListener(ShowShareSDK share, ShareRequest request,  ShowShareInfo info) {
		super(request);
		this.sdk = share;
		this.content = info;
	}

	@Override
	public final String makeCopyText() {
		return content.isSingleCopyUrl ? mRequest.url : mRequest.text;
	}
}
