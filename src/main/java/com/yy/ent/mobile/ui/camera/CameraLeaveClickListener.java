/*
 * Click handler for the camera screen's leave popup. The popup is dismissed first on every click.
 * Delete stops recording, releases the camera and finishes CameraActivity, in that order. Reset
 * only calls resetRecord and keeps the activity open.
 */
package com.yy.ent.mobile.ui.camera;

import android.view.View;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

final class CameraLeaveClickListener implements View.OnClickListener {
    
    final CameraFragment fragment;
    
    CameraLeaveClickListener(CameraFragment f) {
        super();
        this.fragment = f;
    }
    
    @Override
    public final void onClick(final View v) {
        fragment.leavePopup.dismiss();
        switch (v.getId()) {
        case R.id.btn_delete:
            MLog.info("CameraFragment", "------------btn_delete-------------");
            fragment.stopRecording();
            fragment.releaseCamera();
            fragment.getActivity(CameraActivity.class).finish();
            break;
        case R.id.btn_reset:
            MLog.info("CameraFragment", "------------btn_reset-------------");
            fragment.resetRecord();
            break;
        default:
            break;
        }
    }
    
}
