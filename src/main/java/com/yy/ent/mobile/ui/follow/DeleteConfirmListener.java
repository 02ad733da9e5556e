/*
 * Handles the buttons of the delete confirmation window on the follow screen and removes the
 * current video either locally or through the follow service.
 */
package com.yy.ent.mobile.ui.follow;

import android.view.View;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

final class DeleteConfirmListener implements View.OnClickListener {
    final FollowFragment owner;

    DeleteConfirmListener(FollowFragment followFragment) {
        owner = followFragment;
    }

    @Override
    public final void onClick(View view) {
        // The popup is closed for every button, including cancel, which then falls to the default
        // case.
        owner.sharePopup.dismiss();
        switch (view.getId()) {
            case R.id.comfir:
            	VideoVo vo = owner.currentVideo();
            	// A current video whose resid contains "resid" is deleted through videoService,
            	// then the UI is told to refresh and the activity closes; in every other case,
            	// including a null video, the entry at currentIndex is deleted through
            	// followService.
            	if(vo != null && vo.getResid().contains("resid")){
            		owner.videoService.delete(vo.getResid());
            		owner.toast("视频已删除");
            		Cherry.notityUI("pull_to_refresh");
            		owner.activity.finish();
            	}else{
                    owner.followService.deleteVideo(owner.videoList.get(owner.currentIndex).getResid());
            	}
                break;
            default:
                break;
        }
    }
}
