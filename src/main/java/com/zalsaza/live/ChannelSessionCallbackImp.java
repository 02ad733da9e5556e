package com.zalsaza.live;

import com.zalsaza.live.utils.YCLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Unpacks the engine's events (little-endian fields in the order of the YCMessage class's
 * constructor, text as UTF-8 to the end) and posts them to YCMedia's message handlers.
 */
class ChannelSessionCallbackImp implements IChannelSessionCallback {

    @Override
    public void onMediaEvent(int evtType, byte[] evtData) {
        ByteBuffer b = ByteBuffer.wrap(evtData == null ? new byte[0] : evtData).order(ByteOrder.LITTLE_ENDIAN);
        Object msg;
        try {
            switch (evtType) {
                case 101: msg = new YCMessage.VideoLinkInfo(b.getInt()); break;
                case 102: msg = new YCMessage.VideoStreamInfo(b.getLong(), b.getLong(), b.getInt()); break;
                case 103: msg = new YCMessage.VideoRenderInfo(b.getInt()); break;
                case 104: msg = new YCMessage.VideoDownlinkPlrInfo(b.getFloat()); break;
                case 105: msg = new YCMessage.VideoliveBroadcastInfo(b.getInt() != 0); break;
                case 201: msg = new YCMessage.AudioLinkInfo(b.getInt()); break;
                case 202: msg = new YCMessage.AudioSpeakerInfo(b.getInt()); break;
                case 203: msg = new YCMessage.MicStateInfo(b.getInt()); break;
                case 300: msg = new YCMessage.MediaInnerCommandInfo(b.getInt()); break;
                case 302: msg = new YCMessage.ChatText(new String(evtData, Charset.forName("UTF-8"))); break;
                case 303: msg = new YCMessage.AppUplinkFlowInfo(b.getInt(), b.getInt(), b.getInt(), b.getInt()); break;
                default:
                    YCLog.info(this, "[callBack] unknown media event %d", evtType);
                    return;
            }
        } catch (RuntimeException e) {
            YCLog.error(this, "[callBack] bad media event %d", evtType);
            return;
        }
        YCMedia.getInstance().sendMessage(evtType, msg);
    }
}
