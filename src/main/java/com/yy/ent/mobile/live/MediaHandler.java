/*
 * Dispatches media-engine notifications, delivered as Android messages, to the owning VideoSdk.
 * The what code of each message decides which payload type msg.obj is cast to. Several cases only
 * log. The link-state cases set VideoSdk's connection flags and may call its callback listener;
 * the speaker, inner-command, uplink-flow and downlink-loss cases hand their payload to VideoSdk
 * methods. VideoSdk adds this handler to the media engine in onCreate and removes it in onDestroy.
 */
package com.yy.ent.mobile.live;

import android.os.Handler;
import android.os.Message;

import com.zalsaza.live.YCMessage;
import com.yy.ent.cherry.util.log.MLog;

class MediaHandler extends Handler{
    private static final String TAG = "VideoSdk";

    /**
     * Back-reference shared with VideoSdk. The link cases below write its package-private
     * connection flags directly, and openMic and closeMic read those flags.
     */
    final VideoSdk owner;
    MediaHandler(VideoSdk owner) {
        this.owner = owner;
    }
    @Override
    public void handleMessage(Message msg) {

        // Each case casts msg.obj to the payload type it expects for that code. A payload of a
        // different type throws ClassCastException on the handler's thread.
        switch (msg.what) {
            // app上层处理的信令
            case VideoSdk.Operation.MSG_GET_TOKEN_FAILED:
                MLog.info(TAG,"Operation.MSG_GET_TOKEN_FAILED-------");
                break;

            case VideoSdk.Operation.MSG_SEND_SINGAL_FAILED://发送信令失败
                MLog.info(TAG,"Operation.MSG_SEND_SINGAL_FAILED-------");
                break;
            case 102://流状态回调
                MLog.info(TAG,"onVideoStreamInfoNotify, msg.what= " + msg.what);

                if (((YCMessage.VideoStreamInfo) msg.obj).state == 3) {//interneterror

                }
                break;
            case 103://渲染状态
                MLog.info(TAG,"onVideoRenderInfoNotify, state: "
                        + ((YCMessage.VideoRenderInfo) msg.obj).state);
                break;
            case 101://视频连接状态
                MLog.info(TAG,"YCMessage.MsgType.onVideoLinkInfoNotity-------");

                YCMessage.VideoLinkInfo videoLinkInfo = (YCMessage.VideoLinkInfo) msg.obj;
                MLog.info(TAG,"onVideoLinkInfoNotity, state: " + videoLinkInfo.state);

                // Any state other than 1 marks the video link as down. startLive runs on every
                // state-1 notification, not only the first, so a repeated notification starts it
                // again.
                owner.mVideoLinkConnected = (videoLinkInfo.state == 1);
                if (owner.mVideoLinkConnected && owner.signalCbListener != null) {
                    owner.signalCbListener.startLive();
                }

                break;
            case 202://主播端静音状态
                YCMessage.AudioSpeakerInfo audioSpeakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
                MLog.info(TAG,"onAudioSpeakerInfoNotity, state: " + audioSpeakerInfo.state);
                owner.handleAudioSpeaker(audioSpeakerInfo.state);
                break;
            case 201://音频连接状态
                YCMessage.AudioLinkInfo audioLinkInfo = (YCMessage.AudioLinkInfo) msg.obj;
                MLog.info(TAG,"onAudioLinkInfoNotity, state: " + audioLinkInfo.state);
                // openMic and closeMic check this flag before talking to the engine. As with
                // video, startOpenMic runs on every state-1 notification.
                owner.mAudioLinkConnected = (audioLinkInfo.state == 1);
                //连接成功===
                if (owner.mAudioLinkConnected) {
                    owner.signalCbListener.startOpenMic();
                }
                break;
            case 203://麦克风状态
                MLog.info(TAG,"onMicStateInfoNotify, state: " + ((YCMessage.MicStateInfo) msg.obj).state);
                break;
            case 300://sdk内部命令
                MLog.info(TAG,"YCMessage.MsgType.onMediaInnerCommandNotify-----");
                YCMessage.MediaInnerCommandInfo command = (YCMessage.MediaInnerCommandInfo) msg.obj;
                // Only the int command is passed on; VideoSdk acts on 1 and 2 and ignores other
                // values.
                owner.handleMediaInnerCmd(command.command);
                break;
            case 105://直播广播
                MLog.info(TAG,"YCMessage.MsgType.onVideoliveBroadcastNotify:-------");
                YCMessage.VideoliveBroadcastInfo videoliveBroadcastInfo = (YCMessage.VideoliveBroadcastInfo) msg.obj;
                MLog.info(TAG,"onVideoliveBroadcastNotify, hasVideo "
                        + videoliveBroadcastInfo.hasVideo);

                break;
            case 303://上行流量信息
                YCMessage.AppUplinkFlowInfo uplinkFlowInfo = (YCMessage.AppUplinkFlowInfo) msg.obj;
                // VideoSdk compares the publish rate against its bad-network threshold.
                owner.onUplinkFlowInfo(uplinkFlowInfo);
                break;

            case 104://视频下载丢包率
                // VideoSdk compares the loss rate against its bad-network threshold.
                owner.onAudienceNetworkStatus(((YCMessage.VideoDownlinkPlrInfo) msg.obj));
                break;
            // Any other code is dropped without logging.
            default:
                break;
        }
    }
}
