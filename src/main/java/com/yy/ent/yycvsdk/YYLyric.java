/*
 * Wraps one LyricView, built by init, and passes playback and lyric commands on to it. Every
 * method other than init first checks that the view exists. Calls made before init therefore do
 * nothing, and the getters return 0 or an empty string. How the view is stopped depends on the
 * view type held in CommonParam.
 */
package com.yy.ent.yycvsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.ent.yycvsdk.LyricManager.LyricView;
import com.yy.ent.yycvsdk.LyricManager.PushStartRecordCallBack;
import com.yy.ent.yycvsdk.common.CommonParam;

public class YYLyric {
    private LyricView lyricView;

    public int init(Context appCtx, int previewWidth, int previewHeight,
                    YYLyricCallbackListener cblistener,
                    PushStartRecordCallBack cbStartRecord, boolean bHasAudioCb) {
        lyricView = new LyricView(appCtx, previewWidth, previewHeight, cblistener, cbStartRecord, bHasAudioCb);
        // The view spans the full preview width and three quarters of its height, so a 720x1280
        // preview gives a 720x960 lyric view.
        ViewGroup.LayoutParams lyricViewlayoutParams = new RelativeLayout.LayoutParams(previewWidth, previewHeight * 3 / 4);
        lyricView.setLayoutParams(lyricViewlayoutParams);
        return 0;
    }

    public View getLyricView() {
        return lyricView;
    }

    /**
     * 摄像头切换回来
     */
    public void onLycViewResume() {

    }

    /**
     * 摄像头隐藏
     */
    public void onLycViewPause() {

    }


    public void start() {
        // Volume is reset to 0.7 on every start, overriding any earlier setVolume call.
        setVolume(0.7f);
        if (lyricView != null) {
            lyricView.start();
        }
    }

    //close lickview
    public void stop() {
        if (lyricView != null) {
            // Only view types 0 and 1 stop the view here, and any other type leaves it running.
            // onDestroy, by contrast, passes the type through unchanged.
            if (CommonParam.getInstance().getViewType() == 0) {
                lyricView.stop(0);
            }
            if (CommonParam.getInstance().getViewType() == 1) {
                lyricView.stop(1);
            }
        }
    }

    //close lickview
    public void cancel() {
        if (lyricView != null) {
            // Always stops with mode 0, whatever the current view type is.
            lyricView.stop(0);
        }
    }

    public void pause() {
        if (lyricView != null) {
            lyricView.pause();
        }
    }

    public void setAudioLyricPath(String audioPath, String lyricPath) {
        if (lyricView != null) {
            lyricView.setAudioLyricPath(audioPath, lyricPath);
        }
    }


    public void onDestroy() {
        if (lyricView != null) {
            // Passes on whatever view type is set, so types other than 0 and 1 also reach the
            // view's stop.
            lyricView.stop(CommonParam.getInstance().getViewType());
        }
    }

    public int getCurrentTime() {
        return lyricView != null ? lyricView.getCurrentAudioPostion() : 0;
    }

    public int getTotalTime() {
        return lyricView != null ? lyricView.getTotalTime() : 0;
    }

    public String getAudioPath() {
        return lyricView != null ? lyricView.getAudioPath() : "";
    }


    public void setAudiotime(int playTime) {
        if (lyricView != null) lyricView.setAudioTime(playTime);
    }

    public void setVolume(float volume) {
        if (lyricView != null) {
            lyricView.setVolume(volume);
        }
    }

}
