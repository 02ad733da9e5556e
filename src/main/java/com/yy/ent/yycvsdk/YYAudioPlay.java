/*
 * Thin facade over one PlayAudio instance: each public method forwards a single playback call
 * (play, pause, reset, seek, duration, position, release) and returns its result unchanged.
 */
package com.yy.ent.yycvsdk;

import android.app.Activity;

import com.yy.ent.yycvsdk.playaudio.PlayAudio;
import com.yy.ent.yycvsdk.widget.CameraSurfaceView;

public class YYAudioPlay {
    private YYCvSdkCallbackListener mCbListener;
    private boolean mIsRecordEnabled = false;
    private CameraSurfaceView mCameraSurfaceView;
    private Activity mMainActivity;
    /**
     * Created along with the wrapper and never replaced, so every call, including those after
     * audioRelease, goes to this same instance.
     */
    private PlayAudio mPlayAudio = new PlayAudio();

    public void audioPause() {
        mPlayAudio.pausePlay();
    }

    public void audioPlay(String filePath) {
        mPlayAudio.startPlay(filePath);
    }

    public void audioResetPlay(String filePath) {
        mPlayAudio.resetPlay(filePath);
    }

    public int audioGetDuration() {
        return mPlayAudio.getDuration();
    }

    public int audioGetPostion() {
        return mPlayAudio.getCurrentPos();
    }

    public void audioRelease() {
        mPlayAudio.release();
    }

    public void setAudioPostion(int position) {
        mPlayAudio.setAudioPostion(position);
    }

}
