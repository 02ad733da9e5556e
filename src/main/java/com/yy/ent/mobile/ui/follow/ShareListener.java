/*
 * Builds and sends share content for the video currently shown in the follow fragment, and reacts
 * to link copying with a toast.
 */
package com.yy.ent.mobile.ui.follow;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.UriProvider;
import com.yy.ent.mobile.ui.share.ShareClickListener;
import com.yy.ent.mobile.util.ToastHelper;
import com.yy.ent.show.share.ShowShareInfo;
import com.yy.ent.show.ui.R;

final class ShareListener extends ShareClickListener{
    final FollowFragment owner;

    ShareListener(FollowFragment followFragment) {
        owner = followFragment;
    }

    @Override
    public final void onCopyLink() {
		ToastHelper.show(owner.getActivity(),
				R.string.str_copy_link);
    }

    @Override
    public final void share(ShowShareInfo shareinfo) {
		// Shares through the fragment's share SDK with "videoShareCb" as the callback name.
		owner.showShareSDK.share(owner.getContext(), shareinfo, "videoShareCb");
    }

	@Override
	public final ShowShareInfo createShareInfo() {

		ShowShareInfo shareinfo = new ShowShareInfo();

		// Fills the info only when currentIndex is inside videoList and the video has both an
		// author and music; otherwise an empty ShowShareInfo is returned.
		if (owner.videoList.size() > 0 && owner.currentIndex >= 0
				&& owner.currentIndex < owner.videoList.size()
				&& owner.videoList.get(owner.currentIndex).getAuthor() != null
				&& owner.videoList.get(owner.currentIndex).getMusic() != null) {

			// The content is the music title in 《》 brackets followed by the share text string.
			shareinfo.content = "《" + owner.videoList.get(owner.currentIndex)
					.getMusic().getTitle()
					+ "》" + owner.getString(R.string.str_share_content);

			shareinfo.isShowText = true;
			shareinfo.isSingleCopyUrl = false;

			shareinfo.resId = owner.videoList.get(owner.currentIndex)
					.getResid();
			shareinfo.imageUrl = owner.videoList.get(owner.currentIndex).getCoverUri();
			// The link carries the video's resid and cvodid as query parameters; for resid r1 and
			// cvodid c2 it ends in play.action?resid=r1&id=c2.
			shareinfo.shareUrl = UriProvider.getServerAddress()
					+ "play.action" + "?resid=" + owner.videoList.get(owner.currentIndex).getResid()
					+ "&id=" + owner.videoList.get(owner.currentIndex).getCvodid();
			shareinfo.title="";
			MLog.info(owner.TAG, "info.shareUrl =" + shareinfo.shareUrl);
		}
		
		
		return shareinfo;
	}
}
