/*
 * Turns repeated frame-drawn calls into a single OnPlayStart on the listener given at
 * construction, and the other listener methods are not called from here. ViewNotifyEvent carries
 * an event type and a time, and getValue returns the type.
 */
package com.zalsaza.live.video;

/**
 * Told by a decoder each time it draws a frame; the first frame starts the play.
 */
public class PlayNotify {
    public interface PlayListner {
        void OnPlayStart();

        void OnPlayEnd();

        void OnPlayPause(long time);

        void OnPlayResume(long time);
    }

    /**
     * A view's play event, given to the engine: 0 first frame shown.
     */
    public static class ViewNotifyEvent {
        public final int type;
        public final long time;

        public ViewNotifyEvent(int type, long time) {
            this.type = type;
            this.time = time;
        }

        public int getValue() {
            return type;
        }
    }

    private final PlayListner mListner;
    private boolean mStarted;

    public PlayNotify(PlayListner listner) {
        mListner = listner;
    }

    public void DrawNotify() {
        // The flag is set only when a listener exists, and since mListner is final, a null
        // listener means every call does nothing.
        if (!mStarted && mListner != null) {
            mStarted = true;
            mListner.OnPlayStart();
        }
    }
}
