/*
 * Touch handler for the record button that moves the camera fragment between recording states on
 * ACTION_DOWN only; up and move events are just logged. It reads the fragment's preRecord,
 * started, recordCompleted and recordStopped flags, sets started, and swaps the button image to
 * match the new state.
 */
package com.yy.ent.mobile.ui.camera;

import android.view.MotionEvent;
import android.view.View;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.show.ui.R;

final class CameraRecordTouchListener implements View.OnTouchListener {
    
    final CameraFragment fragment;
    
    CameraRecordTouchListener(CameraFragment f) {
        super();
        this.fragment = f;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MLog.verbose("CameraFragment", "action_down");
            final boolean isRealTimeRecording = fragment.preRecord;
            // A first press while preRecord is set shows endTime. Unless endTime is already
            // running, it also marks started, releases the music player and begins endTime; a
            // press while endTime runs changes nothing else.
            if (!fragment.started && isRealTimeRecording) {
                fragment.endTime.setVisibility(View.VISIBLE);
                if (!fragment.endTime.isRun()) {
                    fragment.started = true;
                    fragment.releaseMusicPlayer();
                    fragment.endTime.beginRun();
                    fragment.btnStartRecord.setImageResource(R.drawable.btn_camera_begining);
                }
            } else if (fragment.recordCompleted || fragment.recordStopped) {
                fragment.startRecord();
                fragment.btnStartRecord.setImageResource(R.drawable.btn_camera_stop);
            } else {
                // Any other press stops recording in both the fragment and the camera helper, then
                // restores the normal button image.
                fragment.stopRecording();
                fragment.cameraHelper.stopRecord();
                fragment.btnStartRecord.setImageResource(R.drawable.btn_camera_record_selector);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            MLog.verbose("CameraFragment", "action_up");
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            MLog.verbose("CameraFragment", "action_move");
        }
        // Returns true for every event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
