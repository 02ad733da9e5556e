package com.zalsaza.live.file;

import android.media.MediaRecorder;

import com.zalsaza.live.utils.YCLog;

import java.io.IOException;

/**
 * Records the microphone into an audio file.
 */
public class FileRecorder {
    private MediaRecorder mRecorder;

    public boolean startRecordToFile(int type, String fileName, Object extra) {
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(fileName);
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            YCLog.error(this, e);
            mRecorder.release();
            mRecorder = null;
            return false;
        }
    }

    public void stopRecordToFile(String fileName) {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                YCLog.error(this, e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
