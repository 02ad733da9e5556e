package com.zalsaza.live;

/**
 * What the media SDK posts to its message handlers; msg.what is the number given with each.
 */
public class YCMessage {
    /** 101: state 1 connected, else not. */
    public static class VideoLinkInfo {
        public int state;

        public VideoLinkInfo(int state) {
            this.state = state;
        }
    }

    /** 102: a video stream of the channel; state 1 started, 3 stopped. */
    public static class VideoStreamInfo {
        public static final int STATE_STARTED = 1;
        public static final int STATE_STOPPED = 3;
        public long userGroupId;
        public long streamId;
        public int state;

        public VideoStreamInfo(long userGroupId, long streamId, int state) {
            this.userGroupId = userGroupId;
            this.streamId = streamId;
            this.state = state;
        }
    }

    /** 103 */
    public static class VideoRenderInfo {
        public int state;

        public VideoRenderInfo(int state) {
            this.state = state;
        }
    }

    /** 104: video downlink loss rate, 0..1. */
    public static class VideoDownlinkPlrInfo {
        public float plr;

        public VideoDownlinkPlrInfo(float plr) {
            this.plr = plr;
        }
    }

    /** 105 */
    public static class VideoliveBroadcastInfo {
        public boolean hasVideo;

        public VideoliveBroadcastInfo(boolean hasVideo) {
            this.hasVideo = hasVideo;
        }
    }

    /** 201: state 1 connected, else not. */
    public static class AudioLinkInfo {
        public int state;

        public AudioLinkInfo(int state) {
            this.state = state;
        }
    }

    /** 202 */
    public static class AudioSpeakerInfo {
        public int state;

        public AudioSpeakerInfo(int state) {
            this.state = state;
        }
    }

    /** 203: 1 mic open, 2 closed. */
    public static class MicStateInfo {
        public int state;

        public MicStateInfo(int state) {
            this.state = state;
        }
    }

    /** 300: 1 stop the camera, 2 close the mic. */
    public static class MediaInnerCommandInfo {
        public int command;

        public MediaInnerCommandInfo(int command) {
            this.command = command;
        }
    }

    /** 302 */
    public static class ChatText {
        public String text;

        public ChatText(String text) {
            this.text = text;
        }
    }

    /** 303: nPublishRate is the percentage of the wanted rate that goes out. */
    public static class AppUplinkFlowInfo {
        public int flow;
        public int uid;
        public int appid;
        public int nPublishRate;

        public AppUplinkFlowInfo(int flow, int uid, int appid, int nPublishRate) {
            this.flow = flow;
            this.uid = uid;
            this.appid = appid;
            this.nPublishRate = nPublishRate;
        }
    }
}
