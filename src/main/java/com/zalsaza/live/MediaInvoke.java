package com.zalsaza.live;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/**
 * Packs each call to the media engine as an event number and its arguments, little-endian in the
 * order given; byte and int arrays and maps carry their length first.
 */
public class MediaInvoke {
    public static final int CREATE = 1, RELEASE = 2, LOGIN = 3, UNPREPARE = 4, UPDATE_TOKEN = 5, SET_CONFIGS = 6,
            SWITCH_VOICE = 101, IS_VOICE_ENABLED = 102, OPEN_MIC = 103, CLOSE_MIC = 104, IS_MIC_OPENED = 105,
            CONNECT_MIC = 106, DISCONNECT_MIC = 107, PUSH_AUDIO = 108,
            VIDEO_LIVE_OPEN = 201, VIDEO_LIVE_CLOSE = 202, SWITCH_CAMERA = 203, VIDEO_LIVE_START = 204,
            VIDEO_LIVE_STOP = 205, OPEN_VIDEO_STREAM = 206, CLOSE_VIDEO_STREAM = 207, ADD_VIDEO_VIEW = 208,
            REMOVE_VIDEO_VIEW = 209, START_RECORD = 210, STOP_RECORD = 211, CHANGE_CODE_RATE = 212,
            ADD_FRAME_BUFFER = 214, REMOVE_FRAME_BUFFER = 215, GET_BITRATE = 216, GET_FPS = 217,
            PUSH_BITRATE = 218, EXTRA_META_DATA = 220, WATER_MARK = 221, VIEW_PLAY_EVENT = 222,
            SEND_CHAT_TEXT = 301, SIGNAL_TO_MEDIA = 401, SIGNAL_BROADCAST = 402, PING_RES = 403,
            PROTO_LINK_CONNECTED = 404, NETWORK_STATE = 405, SET_COMMON_CONFIG = 501, GET_COMMON_CONFIG = 502;

    public static class MediaInvokeEvent {
        public final int evtType;
        public final byte[] data;

        MediaInvokeEvent(int evtType, byte[] data) {
            this.evtType = evtType;
            this.data = data;
        }
    }

    static MediaInvokeEvent event(int type, Object... args) {
        ByteBuffer b = ByteBuffer.allocate(size(args)).order(ByteOrder.LITTLE_ENDIAN);
        for (Object a : args) {
            if (a instanceof Integer) b.putInt((Integer) a);
            else if (a instanceof Long) b.putLong((Long) a);
            else if (a instanceof Boolean) b.putInt((Boolean) a ? 1 : 0);
            else if (a instanceof byte[]) b.putInt(((byte[]) a).length).put((byte[]) a);
            else if (a instanceof int[]) {
                b.putInt(((int[]) a).length);
                for (int v : (int[]) a) b.putInt(v);
            } else if (a instanceof Map) {
                b.putInt(((Map<?, ?>) a).size());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) a).entrySet())
                    b.putInt(((Number) e.getKey()).intValue()).putInt(((Number) e.getValue()).intValue());
            } else b.putInt(-1); // null array or map
        }
        return new MediaInvokeEvent(type, b.array());
    }

    private static int size(Object[] args) {
        int n = 0;
        for (Object a : args) {
            if (a instanceof Long) n += 8;
            else if (a instanceof byte[]) n += 4 + ((byte[]) a).length;
            else if (a instanceof int[]) n += 4 + 4 * ((int[]) a).length;
            else if (a instanceof Map) n += 4 + 8 * ((Map<?, ?>) a).size();
            else n += 4;
        }
        return n;
    }

    public static MediaInvokeEvent createInfo() { return event(CREATE); }
    public static MediaInvokeEvent releaseInfo() { return event(RELEASE); }
    public static MediaInvokeEvent loginInfo(int appid, int uid, int sid, int wanIp, int wanIsp, int areaType, byte[] auth) {
        return event(LOGIN, appid, uid, sid, wanIp, wanIsp, areaType, auth);
    }
    public static MediaInvokeEvent unPrepareInfo() { return event(UNPREPARE); }
    public static MediaInvokeEvent updateTokenInfo(byte[] token) { return event(UPDATE_TOKEN, token); }
    public static MediaInvokeEvent setConfigsInfo(int level, Map<Integer, Integer> configs) { return event(SET_CONFIGS, level, configs); }
    public static MediaInvokeEvent switchChannelVoiceInfo(boolean open) { return event(SWITCH_VOICE, open); }
    public static MediaInvokeEvent isChannelVoiceEnabledInfo() { return event(IS_VOICE_ENABLED); }
    public static MediaInvokeEvent openMicInfo() { return event(OPEN_MIC); }
    public static MediaInvokeEvent closeMicphoneInfo() { return event(CLOSE_MIC); }
    public static MediaInvokeEvent isMicphoneOpenedInfo() { return event(IS_MIC_OPENED); }
    public static MediaInvokeEvent ConnectMic() { return event(CONNECT_MIC); }
    public static MediaInvokeEvent DisConnectMic() { return event(DISCONNECT_MIC); }
    public static MediaInvokeEvent PushOuterAudioData(byte[] pcm, int channel, int length, int sampleRate) {
        return event(PUSH_AUDIO, pcm, channel, length, sampleRate);
    }
    public static MediaInvokeEvent videoLiveOpenInfo(int width, int height, int position) { return event(VIDEO_LIVE_OPEN, width, height, position); }
    public static MediaInvokeEvent videoLiveCloseInfo() { return event(VIDEO_LIVE_CLOSE); }
    public static MediaInvokeEvent switchCameraInfo(boolean front) { return event(SWITCH_CAMERA, front); }
    public static MediaInvokeEvent videoLiveStartInfo(int appid) { return event(VIDEO_LIVE_START, appid); }
    public static MediaInvokeEvent videoLiveStopInfo(int appid) { return event(VIDEO_LIVE_STOP, appid); }
    public static MediaInvokeEvent openVideoStreamInfo(long streamId, long uid) { return event(OPEN_VIDEO_STREAM, streamId, uid); }
    public static MediaInvokeEvent closeVideoStreamInfo(long streamId, long uid) { return event(CLOSE_VIDEO_STREAM, streamId, uid); }
    public static MediaInvokeEvent addVideoViewInfo(long view) { return event(ADD_VIDEO_VIEW, view); }
    public static MediaInvokeEvent removeVideoViewInfo(long view) { return event(REMOVE_VIDEO_VIEW, view); }
    public static MediaInvokeEvent addRenderFrameBufferInfo(long buffer) { return event(ADD_FRAME_BUFFER, buffer); }
    public static MediaInvokeEvent removeRenderFrameBufferInfo(long buffer) { return event(REMOVE_FRAME_BUFFER, buffer); }
    public static MediaInvokeEvent startVideoRecordInfo(int appid, byte[] url, int kind, int[] linkKeys) {
        return event(START_RECORD, appid, url, kind, linkKeys);
    }
    public static MediaInvokeEvent stopVideoRecordInfo(int appid) { return event(STOP_RECORD, appid); }
    public static MediaInvokeEvent changeCodeRateInfo(int type, int appid) { return event(CHANGE_CODE_RATE, type, appid); }
    public static MediaInvokeEvent getActuallyBitrateInfo() { return event(GET_BITRATE); }
    public static MediaInvokeEvent getActuallyFps() { return event(GET_FPS); }
    public static MediaInvokeEvent pushBitrate(int bitrate) { return event(PUSH_BITRATE, bitrate); }
    public static MediaInvokeEvent SetExtraMetaData(Map<Byte, Integer> data) { return event(EXTRA_META_DATA, data); }
    public static MediaInvokeEvent setVideoWaterMarkInfo(byte[] img, int width, int height, int x, int y, int pos) {
        return event(WATER_MARK, img, width, height, x, y, pos);
    }
    public static MediaInvokeEvent viewPlayEvent(long streamType, long firTime, int cacheRet) { return event(VIEW_PLAY_EVENT, streamType, firTime, cacheRet); }
    public static MediaInvokeEvent sendChatTextInfo(int chatType, int chatId, byte[] text) { return event(SEND_CHAT_TEXT, chatType, chatId, text); }
    public static MediaInvokeEvent signal2MediaInfo(int signal, byte[] msg) { return event(SIGNAL_TO_MEDIA, signal, msg); }
    public static MediaInvokeEvent signalBroadcast(byte[] msg) { return event(SIGNAL_BROADCAST, msg); }
    public static MediaInvokeEvent media2SignalPingRes(int code, long timestamp, long superTime, long addrs, long gslbAddrs) {
        return event(PING_RES, code, timestamp, superTime, addrs, gslbAddrs);
    }
    public static MediaInvokeEvent onProtoLinkConnectedInfo(int linkKey) { return event(PROTO_LINK_CONNECTED, linkKey); }
    public static MediaInvokeEvent onNetworkStateChangeInfo(int state) { return event(NETWORK_STATE, state); }
    public static MediaInvokeEvent setCommonConfigInfo(int type, int value) { return event(SET_COMMON_CONFIG, type, value); }
    public static MediaInvokeEvent getCommonConfigInfo(int type, int value) { return event(GET_COMMON_CONFIG, type, value); }
}
