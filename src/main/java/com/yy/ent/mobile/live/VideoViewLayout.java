/*
 * Hosts a single video view inside a FrameLayout and connects it to one video stream at a time,
 * identified by a user group id and a stream id. The view type is chosen when the view is created:
 * hardware H.264 decode if it is enabled and available, otherwise GLES 2.0 if supported, otherwise
 * a plain video view. linkToVideoStream first unlinks any previous stream, then prepares the view,
 * registers it with the YCMedia singleton and links it. unlinkCurrentVideoStream undoes these
 * steps and releases the view, leaving needInit set so the next link re-initializes it. Play
 * events from the view are reposted to the main thread and forwarded to the listener set through
 * setPlayListner.
 */
package com.yy.ent.mobile.live;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.utils.Hw264Config;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.H264DecRender;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.YCTXVideoView;
import com.zalsaza.live.video.YCVideoView;
import com.zalsaza.live.video.glutils.tools.GLVersionUtils;
import com.zalsaza.live.video.glvideo.YCGLVideoView;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;

public class VideoViewLayout extends FrameLayout implements PlayNotify.PlayListner {

    public static final int STATE_NOT_PLAYING = 0;
    public static final int STATE_VIDEO_PLAYING = 1;
    public static final int STATE_VIDEO_PAUSED = 2;

    private static final String TAG = "VideoViewLayout";

    private YCSpVideoView mVideoView = null;
    private YCMessage.VideoStreamInfo videoStream;
    /**
     * Bound to the main looper, so forwarded play events reach the listener on the UI thread
     * whatever thread the view reports them from.
     */
    private SafeDispatchHandler safeDispatchHandler = new SafeDispatchHandler(Looper.getMainLooper());

    private volatile int videoState = STATE_NOT_PLAYING;
    // set when the current view was released and must be re-initialized before the next link
    private boolean needInit = false;

    public VideoViewLayout(Context context) {
        super(context);
        init();
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors call this, so a view exists and this layout is registered as its play
     * listener from construction onward.
     */
    private void init(){
        mVideoView = clearAndCreateNewView();
        addView((View)mVideoView);
        mVideoView.setPlayListner(this);
    }

    /**
     * Removes every child, but does not add the new view or set a listener on it; callers must
     * call addView and setPlayListner themselves, as init and linkToVideoStream do. The H.264
     * config step is meant to run once, so repeated calls only repeat the view selection.
     */
    public YCSpVideoView clearAndCreateNewView(){
        removeAllViews();
        Hw264Config.doH264ConfigOnce();
        YCSpVideoView view;
        if(Hw264Config.isHw264Enabled() && H264DecRender.IsAvailable()){
            view = new YCTXVideoView(getContext());
            YCLog.info(this, "YSpVideoView: YTXVideoView selected");
        } else if(GLVersionUtils.isGLES20Supported()){
            view = new YCGLVideoView(getContext());
            YCLog.info(this, "YSpVideoView: YGLVideoView selected");
        } else{
            view = new YCVideoView(getContext());
            YCLog.info(this, "YSpVideoView: YVideoView selected");
        }
        ((View) view).setKeepScreenOn(true);
        view.setScaleMode(YCConstant.ScaleMode.ClipToBounds);
        return view;
    }

    /**
     * Returns the held view; if none is held, it takes the first child that is a YCSpVideoView,
     * caches it in mVideoView and returns it, or returns null when no such child exists.
     */
    public YCSpVideoView getExistingView() {
        if (mVideoView == null){
            int count = getChildCount();
            for (int i = 0 ; i < count ; ++i){
                if (getChildAt(i) instanceof YCSpVideoView){
                    mVideoView = (YCSpVideoView)getChildAt(i);
                    return mVideoView;
                }
            }
            return null;
        }
        return mVideoView;
    }

    /**
     * The previous stream is unlinked first, so its view is released before this stream is linked.
     * An exception from linkToStream is logged and swallowed, and videoStream is still recorded,
     * so a later unlink still targets this stream.
     */
    public void linkToVideoStream(YCMessage.VideoStreamInfo info){
        MLog.info(TAG, "link to video stream, userGroup: %d, streamId: %d", info.userGroupId, info.streamId);
        unlinkCurrentVideoStream();
        // A freshly built view needs no init call, so needInit is cleared.
        if (mVideoView == null){
            removeAllViews();
            mVideoView = clearAndCreateNewView();
            mVideoView.setPlayListner(this);
            addView((View)mVideoView);
            needInit = false;
        } else if (needInit) {
            mVideoView.init();
            mVideoView.setPlayListner(this);
            needInit = false;
        }
        videoState = STATE_NOT_PLAYING;

        // The view is registered with the media singleton before it is linked, and
        // unlinkCurrentVideoStream removes the registration in the reverse order.
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCAddSpVideoView(mVideoView));
        MLog.info(TAG, "link to stream start: %d", System.currentTimeMillis());
        try {
            mVideoView.linkToStream(info.userGroupId, info.streamId);
        } catch (Exception e){
            MLog.error(TAG, e);
        }
        MLog.info(TAG, "link to stream end: %d", System.currentTimeMillis());
        videoStream = info;
    }

    /**
     * When no stream is recorded, only videoState is reset. Otherwise the view is unlinked,
     * deregistered and then released, in that order. needInit is set only when the released view
     * is the one held in mVideoView.
     */
    public void unlinkCurrentVideoStream(){
        MLog.info(TAG, "unlink current video stream, videoStream is null ? %b", videoStream == null);
        if (videoStream != null){
            long userGroup = videoStream.userGroupId;
            long streamId = videoStream.streamId;
            MLog.info(TAG, "unlink current video stream, userGroup: %d, streamId: %d", userGroup, streamId);
            YCSpVideoView view = getExistingView();
            if (view != null){
                view.unLinkFromStream(userGroup, streamId);
                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCRemoveSpVideoView(view));
                view.release();
                if (view == mVideoView){
                    needInit = true;
                }
            } else {
                MLog.error(TAG, "unlink video stream while video view is null");
            }
            videoStream = null;
        }
        videoState = STATE_NOT_PLAYING;
    }


    @Override
    public void OnPlayStart() {
        // playListner is read when the runnable runs, not when it is posted, so a listener
        // replaced in between gets the event and a null listener drops it.
        safeDispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playListner != null){
                    playListner.OnPlayStart();
                }
            }
        });
    }

    @Override
    public void OnPlayEnd() {
        safeDispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playListner != null){
                    playListner.OnPlayEnd();
                }
            }
        });
    }

    @Override
    public void OnPlayPause(final long l) {
        safeDispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playListner != null){
                    playListner.OnPlayPause(l);
                }
            }
        });
    }

    @Override
    public void OnPlayResume(final long l) {
        safeDispatchHandler.post(new Runnable() {
            @Override
            public void run() {
                if (playListner != null){
                    playListner.OnPlayResume(l);
                }
            }
        });
    }

    /**
     * Package-private and may be null; each forwarding runnable checks for null.
     */
    PlayNotify.PlayListner playListner;

    public void setPlayListner(PlayNotify.PlayListner playListner) {
        this.playListner = playListner;
    }
}
