/*
 * Handles clicks in the camera screen's leave popup. Every click closes the popup. Only the delete
 * button also releases the camera and finishes CameraActivity; any other button just closes the
 * popup.
 */
package com.yy.ent.mobile.ui.camera;

import android.view.View;

import com.yy.ent.show.ui.R;

final class CameraDeleteClickListener implements View.OnClickListener {
    final CameraFragment fragment;
    CameraDeleteClickListener(CameraFragment f) {
        super();
        this.fragment = f;
    }
    @Override
    public final void onClick(final View v) {
        fragment.leavePopup.dismiss();
        switch (v.getId()) {
        case R.id.btn_delete:
            fragment.releaseCamera();
            fragment.getActivity(CameraActivity.class).finish();
            break;
        default:
            break;
        }
    }
}
