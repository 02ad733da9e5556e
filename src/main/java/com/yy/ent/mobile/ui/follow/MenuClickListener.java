/*
 * Handles the items of the follow screen's "more" menu: share, export, delete and report. Every
 * click first closes the menu. Share requires a logged-in user. Export saves the current video
 * under the saved directory using a cached copy, a local file or a download. Delete and some
 * report clicks open a DeleteWindow whose buttons go to the fragment's clickListener.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.Gravity;
import android.view.View;

import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.ui.base.StaEvent;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.mobile.ui.share.SharePopupWindow;
import com.yy.ent.mobile.util.ToastHelper;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.io.File;

final class MenuClickListener implements View.OnClickListener {
    final FollowFragment owner;

    MenuClickListener(FollowFragment followFragment) {
        owner = followFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.morePopup.dismiss();
        switch (view.getId()) {
            case R.id.btn_share:
			case R.id.re_share:
                // A logged-in user gets the share popup anchored on the fragment's root view;
                // anyone else is sent to log in instead.
                if (owner.userService.isLogin()) {
                    SharePopupWindow.show(owner.getActivity(), owner.rootView, owner.shareListener);
                    return;
                } else {
					owner.startLoginActivity();
				}
                return;
            case R.id.re_daochu:
            case R.id.btn_daochu:
                // The export event is reported before the empty-list check, so it is counted even
                // when nothing can be exported.
                owner.reportEvent(StaEvent.export_video);
				if (owner.videoList.size() == 0)
					return;
				// Export reads the player's cache path, so the player must exist and currentIndex
				// must point into videoList at this point.
				String playfile = owner.player.getCachePath();
				// The target is the saved directory plus the current video's cvodid; for cvodid
				// "42" that is <saved dir>/42.mp4.
				String saveFilePath = DirConfig.getSavedDir() + File.separator
						+ owner.videoList.get(owner.currentIndex).getCvodid()
						+ ".mp4";
				// reuse a local copy if there is one, else download the video
				if (!BlankUtil.isBlank(playfile)) {
					// After copying, the media scan makes the saved file show up in the gallery.
					FollowFragment.copyFile(playfile, saveFilePath);
					owner.toast(R.string.str_save_gallery);
					owner.scanMediaFile(saveFilePath);
				} else {
					if (owner.fileExists(owner.filePath)) {
						FollowFragment.copyFile(owner.filePath, saveFilePath);
						owner.toast(R.string.str_save_gallery);
						owner.scanMediaFile(saveFilePath);
					} else {
						// Closes any open dialog before showing export progress; the download
						// through followService is then identified by the video's resid and
						// cvodid.
						owner.getDialogManager().dismissDialog();
						owner.getDialogManager().showProgressDialog(owner.getString(R.string.str_exporting_video));
                        owner.followService.downVideo(owner.videoList
                                .get(owner.currentIndex).getResid(),
                                owner.videoList.get(owner.currentIndex)
                                        .getCvodid());
                    }
                }
                return;
            case R.id.btn_delete:
            case R.id.re_delete:
                // The confirm and cancel buttons go to the fragment's clickListener, and
                // sharePopup keeps a reference so that listener can dismiss the window.
                owner.sharePopup = new DeleteWindow(owner
                        .getActivity(), owner.clickListener);
                owner.sharePopup.showAtLocation(owner.rootView, Gravity.CENTER, 0, 0);
                return;
            case R.id.re_report:
            case R.id.btn_report:
            	// Delete is offered in place of report only in PlayVideoActivity, for a video
            	// whose resid contains "resid". Every other case reports the video and shows the toast.
            	if(owner.getActivity() instanceof PlayVideoActivity){
            		VideoVo vo = owner.currentVideo();
            		if(vo != null && vo.getResid().contains("resid")){
            			owner.sharePopup = new DeleteWindow(owner
            					.getActivity(), owner.clickListener);
            			owner.sharePopup.showAtLocation(owner.rootView, Gravity.CENTER, 0, 0);
            		}else{
            			if (vo != null) {
            				owner.followService.reportAttention(vo.getResid());
            			}
            			ToastHelper.show(owner.getActivity(), R.string.str_report);
            		}
            	}else{
            		VideoVo vo = owner.currentVideo();
            		if (vo != null) {
            			owner.followService.reportAttention(vo.getResid());
            		}
            		ToastHelper.show(owner.getActivity(), R.string.str_report);
            	}
            	return;
            default:
                return;
        }
    }
}
