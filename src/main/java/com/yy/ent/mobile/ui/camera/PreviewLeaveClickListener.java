/*
 * Click handler for the preview screen's leave popup. Delete and reset both dismiss the popup,
 * discard the unsaved temporary video, turn off the recorder's publish flag and release the
 * camera, and both then finish PreviewActivity. Reset first opens CameraActivity with the music
 * details so recording can start over.
 */
package com.yy.ent.mobile.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

final class PreviewLeaveClickListener implements View.OnClickListener {
    
    final PreviewFragment fragment;
    
    PreviewLeaveClickListener(PreviewFragment f) {
        super();
        this.fragment = f;
    }
    
    @Override
    public final void onClick(final View v) {
        fragment.leavePopup.dismiss();
        switch (v.getId()) {
        case R.id.btn_delete:
            MLog.info("PreviewFragment", "------------btn_delete-------------");
            fragment.discardTempVideo();
            fragment.videoRecorder.setPublish(false);
            fragment.cameraController.release();
            fragment.getActivity(PreviewActivity.class).finish();
            break;
        case R.id.btn_reset:
            MLog.info("PreviewFragment", "------------btn_reset-------------");
            MLog.info("PreviewFragment", "go back to rePlay....");
            fragment.discardTempVideo();
            fragment.videoRecorder.setPublish(false);
            fragment.cameraController.release();
            Intent i = new Intent(fragment.getActivity(), CameraActivity.class);
            Bundle bundle = new Bundle();
            // Key names change here: the incoming bundle's musicid and musicUrl become musicId and
            // uri for CameraActivity.
            bundle.putString("musicId", fragment.getActivity(PreviewActivity.class).getBundle().getString("musicid"));
            bundle.putString("title", fragment.getActivity(PreviewActivity.class).getBundle().getString("title"));
            bundle.putString("uri", fragment.getActivity(PreviewActivity.class).getBundle().getString("musicUrl"));
            i.putExtras(bundle);
            // The whole incoming bundle is added afterwards, so its keys are present too. A key
            // with the same name as one above would replace it; title is copied from the same key,
            // so it stays the same.
            i.putExtras(fragment.getActivity(PreviewActivity.class).getBundle());
            fragment.startActivity(i);
            fragment.getActivity(PreviewActivity.class).finish();
            break;
        }
    }
    
}
