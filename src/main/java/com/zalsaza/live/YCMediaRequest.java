/*
 * Defines one request object per operation of the live media layer, all built on the nested
 * YCMethodRequest interface, which fixes an integer method id for each operation. Each nested
 * static class carries its arguments as fields set in its constructor and exposes them through
 * getters. A receiver can branch on getMethodId(), cast to the matching class and read those
 * fields. getTag() gives a short name per request type, and isAsync() returns false for the four
 * view add and remove requests, the bitrate and fps queries and encode pause and resume, and true
 * for every other request.
 */
package com.zalsaza.live;

import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.YCVideoView;

import java.util.Map;
import java.util.Set;

/**
 * @brief 用来描述边播边录的所以逻辑请求
 */
public class YCMediaRequest {
    /**
     * Contract shared by every request. Fields declared in an interface are implicitly public
     * static final, so implementing classes read these ids unqualified. The ids are grouped by
     * range: 1 to 6 for session and app state, 101 to 105 for audio, 201 to 220 for camera,
     * encoding and views, and 301 for the message channel. Two requests sharing an id could not be
     * told apart by getMethodId().
     */
    public static interface YCMethodRequest {
        /**
         * Zero is the UNKNOW id, which leaves every named operation a positive value.
         */
        final int UNKNOW = 0;
        final int LOGIN = 1;
        final int LOGOUT = 2;
        final int UPDATE_TOKEN = 3;
        final int SET_CONFIGS = 4;
        /**
         * Distinct from UPDATE_TOKEN above: this one is 5, and it is the id that YCUpdateToken
         * reports.
         */
        final int UPDATETOKEN = 5;
        final int APP_BACKGROUD = 6;

        final int OPEN_MIC = 101;
        final int CLOSE_MIC = 102;
        final int MUTE_AUDIO = 103;
        final int LOUDSPEAKER_STATUS = 104;
        final int SPEAKER_VOLUME = 105;

        // Camera操作相关
        final int START_CAMERA = 201;
        final int STOP_CAMERA = 202;
        final int SWITCH_CAMERA = 203;

        // 编码相关
        final int START_PUBLISH_VIDEO = 204;
        final int STOP_PUBLISH_VIDEO = 205;
        final int START_SUBSCRIBE_VIDEO = 206;
        final int STOP_SUBSCRIBE_VIDEO = 207;
        final int ADD_VIDEO_VIEW = 208;
        final int REMOVE_VIDEO_VIEW = 209;
        final int START_SERVER_RECORD = 210;
        final int STOP_SERVER_RECORD = 211;
        final int CHANGE_VIDEO_CODE_RATE = 212;
        final int CHANGE_TORCH_MODE = 213;
        final int ADD_SP_VIDEO_VIEW = 214;
        final int REMOVE_SP_VIDEO_VIEW = 215;
        final int GET_BITRATE = 216;
        final int GET_FPS = 217;
        final int PAUSE_ENCODE = 218;
        final int RESUME_ENCODE = 219;
        final int SET_EXTTRA_META_DATA = 220;

        // 消息通道
        final int SEND_CHAT_TEXT = 301;

        /**
         * Short name of the request type, taken from the class's TAG field or, in one class, a
         * string literal.
         */
        String getTag();

        /**
         * Returns one of the constants above, which receivers compare to choose how to handle the
         * request.
         */
        int getMethodId();

        /**
         * 是异步还是同步方法
         */
        boolean isAsync();
    }

    /**
     * Login request carrying the session identity: app id, sid, uid, WAN IP and ISP values, an
     * area type and a token, all passed to the constructor. Unlike most requests here, its fields
     * stay mutable through setters, so the same instance can be changed after construction. The
     * token array is kept by reference, so later writes to the caller's array show through
     * getToken().
     */
    public static class YCLogin implements YCMethodRequest {
        private final String TAG = "Login";
        /**
         * The zero and null initial values never survive construction, because the only
         * constructor assigns all seven fields.
         */
        private int mAppid = 0;
        private int mSid = 0;
        private int mUid = 0;
        private int mWanIp = 0;
        private int mWanIsp = 0;
        private int mAreaType = 0;
        private byte[] mToken = null;

        public YCLogin(int appid, int sid, int uid, int wanip, int wanisp, int areaType, byte[] token) {
            mAppid = appid;
            mSid = sid;
            mUid = uid;
            mWanIp = wanip;
            mWanIsp = wanisp;
            mAreaType = areaType;
            mToken = token;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            // Reported as LOGIN, value 1.
            return LOGIN;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public void setAppid(int appid) {
            mAppid = appid;
        }

        public int getAppid() {
            return mAppid;
        }

        public int getSid() {
            return mSid;
        }

        public void setSid(int sid) {
            this.mSid = sid;
        }

        public int getUid() {
            return mUid;
        }

        public void setUid(int uid) {
            this.mUid = uid;
        }

        public int getWanIp() {
            return mWanIp;
        }

        public void setWanIp(int mWanIp) {
            this.mWanIp = mWanIp;
        }

        public int getWanIsp() {
            return mWanIsp;
        }

        public void setWanIsp(int mWanIsp) {
            this.mWanIsp = mWanIsp;
        }

        public int getAreaType() {
            return mAreaType;
        }

        public void setAreaType(int mAreaType) {
            this.mAreaType = mAreaType;
        }

        /**
         * Replaces the stored reference and does not copy the array; passing null makes getToken()
         * return null.
         */
        public void setToken(byte[] token) {
            mToken = token;
        }

        public byte[] getToken() {
            return mToken;
        }
    }

    /**
     * 设置多个参数
     */
    public static class YCSetConfigs implements YCMethodRequest {
        private final String TAG = "SetConfigs";
        /**
         * App id passed along with the settings map, returned unchanged by getAppId().
         */
        private int mAppId;
        /**
         * Integer keys mapped to integer values, stored as the caller's own map object. Entries
         * the caller adds or removes after construction are therefore seen through getConfigs(),
         * and a null map is stored as is.
         */
        private Map<Integer, Integer> mConfigs;

        public YCSetConfigs(int appId, Map<Integer, Integer> configs) {
            mAppId = appId;
            mConfigs = configs;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            // Reported as SET_CONFIGS, value 4.
            return SET_CONFIGS;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public Map<Integer, Integer> getConfigs() {
            return mConfigs;
        }

        public int getAppId() {
            return mAppId;
        }
    }


    /**
     * 更新token
     */
    public static class YCUpdateToken implements YCMethodRequest {
        private final String TAG = "UpdateToken";
        /**
         * Token bytes from the constructor, kept by reference; a null token is accepted and
         * returned unchanged by getToken().
         */
        private byte[] mToken = null;

        public YCUpdateToken(byte[] token) {
            mToken = token;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            // Returns UPDATETOKEN, which is 5, not UPDATE_TOKEN, which is 3, so a receiver must
            // match on 5 to recognise this request.
            return UPDATETOKEN;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public void setToken() {

        }

        public byte[] getToken() {
            return mToken;
        }
    }

    /**
     * 切换前后台
     */
    public static class YCAppBackgroud implements YCMethodRequest {
        private final String TAG = "AppBackgroud";
        /**
         * True for a switch to the background and false for a switch to the foreground, read back
         * unchanged by getToBackground().
         */
        private boolean mToBackground = false;

        public YCAppBackgroud(boolean toBackground) {
            mToBackground = toBackground;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return APP_BACKGROUD;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public boolean getToBackground() {
            return mToBackground;
        }

    }


    /**
     * 登出
     */
    public static class YCLogout implements YCMethodRequest {
        private final String TAG = "Logout";

        /**
         * Carries no arguments; the LOGOUT id alone identifies the request.
         */
        public YCLogout() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return LOGOUT;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * 打开麦克风
     */
    public static class YCOpenMic implements YCMethodRequest {
        private final String TAG = "OpenMic";

        /**
         * No arguments: opening the microphone needs only the OPEN_MIC id, 101.
         */
        public YCOpenMic() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return OPEN_MIC;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * 关闭麦克风
     */
    public static class YCCloseMic implements YCMethodRequest {
        private final String TAG = "closemic";

        public YCCloseMic() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return CLOSE_MIC;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * 设置采集的声音是否为静音
     */
    public static class YCMuteAudio implements YCMethodRequest {
        private final String TAG = "MuteAudio";
        /**
         * True asks for captured audio to be muted; getEnable() returns it unchanged, and nothing
         * here checks it against the current mic state.
         */
        private boolean mEnable = false;

        public YCMuteAudio(boolean enable) {
            mEnable = enable;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return MUTE_AUDIO;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public boolean getEnable() {
            return mEnable;
        }
    }

    /**
     * 开启Camera
     */
    public static class YCStartCamera implements YCMethodRequest {
        private final String TAG = "StartCamera";
        /**
         * Package-private rather than private, so other classes in com.zalsaza.live can read it
         * directly as well as through getCameraType(). The value is stored without any range
         * check.
         */
        int mCameraType;

        public YCStartCamera(int cameraType) {
            mCameraType = cameraType;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return START_CAMERA;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public int getCameraType() {
            return mCameraType;
        }
    }

    /**
     * 关闭Camera
     */
    public static class YCStopCamera implements YCMethodRequest {
        private final String TAG = "StopCamera";

        /**
         * Stops the camera with no arguments; it pairs with YCStartCamera, whose id is one lower
         * (201 then 202).
         */
        public YCStopCamera() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return STOP_CAMERA;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * 前后摄像头切换
     */
    public static class YCSwitchCamera implements YCMethodRequest {
        private final String TAG = "SwitchCamera";
        /**
         * Camera type to switch to, stored unchecked. Zero is only the field's initial value, and
         * the constructor always overwrites it.
         */
        private int mCameraType = 0;

        public YCSwitchCamera(int type) {
            mCameraType = type;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return SWITCH_CAMERA;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public int getCameraType() {
            return mCameraType;
        }
    }

    /**
     * 开始推流
     */
    public static class YCStartPublishVideo implements YCMethodRequest {
        private final String TAG = "StartPublishVideo";

        /**
         * Starting the publish stream takes no arguments; the START_PUBLISH_VIDEO id, 204, is the
         * whole request.
         */
        public YCStartPublishVideo() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return START_PUBLISH_VIDEO;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * 停止推流
     */
    public static class YCStopPublishVideo implements YCMethodRequest {
        private final String TAG = "StopPublicVideo";

        public YCStopPublishVideo() {
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return STOP_PUBLISH_VIDEO;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * 开始拉流
     */
    public static class YCStartSubscribeVideo implements YCMethodRequest {
        private final String TAG = "StartSubscribeVideo";
        /**
         * Both ids are final and set once, so a request always names one fixed stream within one
         * user group.
         */
        private final long mStreamId;
        private final long mUserGroupId;

        /**
         * The constructor takes userGroupId first and streamId second, the reverse of the field
         * declaration order, so callers must keep the arguments in that order.
         */
        public YCStartSubscribeVideo(long userGroupId, long streamId) {
            mUserGroupId = userGroupId;
            mStreamId = streamId;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return START_SUBSCRIBE_VIDEO;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public long getUserGroupId() {
            return mUserGroupId;
        }

        public long getStreamId() {
            return mStreamId;
        }
    }

    /**
     * 停止拉流
     */
    public static class YCStopSubscribeVideo implements YCMethodRequest {
        private final String TAG = "StopSubscribeVideo";
        private final long mStreamId;
        private final long mUserGroupId;

        /**
         * The same argument order as YCStartSubscribeVideo, group id first, so a stop request can
         * be built from the values used to start the subscription.
         */
        public YCStopSubscribeVideo(long userGroupId, long streamId) {
            mUserGroupId = userGroupId;
            mStreamId = streamId;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return STOP_SUBSCRIBE_VIDEO;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public long getStreamId() {
            return mStreamId;
        }

        public long getUserGroupId() {
            return mUserGroupId;
        }
    }

    /**
     * 添加VideoView
     */
    public static class YCAddVideoView implements YCMethodRequest {
        private final String TAG = "AddVideoView";
        /**
         * Final reference to the view to attach. The request only carries the view and calls
         * nothing on it.
         */
        private final YCVideoView mVideoView;

        public YCAddVideoView(YCVideoView videoView) {
            mVideoView = videoView;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return ADD_VIDEO_VIEW;
        }

        @Override
        public boolean isAsync() {
            // Synchronous: all four view add and remove requests return false here, unlike the
            // session, stream and camera requests.
            return false;
        }

        public YCVideoView getView() {
            return mVideoView;
        }

    }

    /**
     * 添加SpVideoView
     */
    public static class YCAddSpVideoView implements YCMethodRequest {
        private final String TAG = "AddSpVideoView";
        /**
         * Final reference to the Sp view; it is kept apart from YCAddVideoView because the two
         * view types use separate ids, 214 and 208.
         */
        private final YCSpVideoView mVideoView;

        public YCAddSpVideoView(YCSpVideoView videoView) {
            mVideoView = videoView;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return ADD_SP_VIDEO_VIEW;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

        public YCSpVideoView getView() {
            return mVideoView;
        }
    }

    /**
     * 移除VideoView
     */
    public static class YCRemoveVideoView implements YCMethodRequest {
        private final String TAG = "RemoveVideoView";
        /**
         * The view to detach. A receiver matches it against a view added earlier through
         * YCAddVideoView.
         */
        private final YCVideoView mVideoView;

        public YCRemoveVideoView(YCVideoView videoView) {
            mVideoView = videoView;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return REMOVE_VIDEO_VIEW;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

        public YCVideoView getView() {
            return mVideoView;
        }
    }

    /**
     * 移除SpVideoView
     */
    public static class YCRemoveSpVideoView implements YCMethodRequest {
        private final String TAG = "RemoveSpVideoView";
        /**
         * The Sp view to detach, carried under REMOVE_SP_VIDEO_VIEW, 215, so it is not confused
         * with the plain view removal, 209.
         */
        private final YCSpVideoView mVideoView;

        public YCRemoveSpVideoView(YCSpVideoView videoView) {
            mVideoView = videoView;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return REMOVE_SP_VIDEO_VIEW;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

        public YCSpVideoView getView() {
            return mVideoView;
        }
    }

    /**
     * 发消息，聊天
     */
    public static class YCSendChatText implements YCMethodRequest {
        private final String TAG = "SendChatText";
        /**
         * The text is final, and color and height have no setters, so all three stay as the
         * constructor left them. Color and height are passed through as plain ints with no range
         * check.
         */
        private final String mText;
        private int mColor = 0;
        private int mHeight = 0;

        public YCSendChatText(String text, int color, int height) {
            mText = text;
            mColor = color;
            mHeight = height;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            // Reported as SEND_CHAT_TEXT, 301, the only id in the message channel group.
            return SEND_CHAT_TEXT;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public int getColor() {
            return mColor;
        }

        public int getHeight() {
            return mHeight;
        }

        public String getText() {
            return mText;
        }
    }

    /**
     * 服务端发起录制
     */
    public static class YCStartServerRecord implements YCMethodRequest {
        private final String TAG = "YCStartServerAVRecord";
        /**
         * Uids to record, kept as the caller's own set object, so later changes by the caller are
         * visible. Iteration order follows whatever set implementation the caller chose.
         */
        private final Set<Integer> mRecordUidSet;
        private final String mBusinessId;
        /**
         * Recording mode, stored unchecked and returned by getMode(). The business id next to it
         * is a string and may be null.
         */
        private final int mMode;

        public YCStartServerRecord(int mode, String businessId, Set<Integer> recordUidSet) {
            mMode = mode;
            mBusinessId = businessId;
            mRecordUidSet = recordUidSet;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return START_SERVER_RECORD;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public int getMode() {
            return mMode;
        }

        public String getBusinessId() {
            return mBusinessId;
        }

        public Set<Integer> getRecordUidSet() {
            return mRecordUidSet;
        }
    }

    /**
     * 服务端停止录制
     */
    public static class YCStopServerRecord implements YCMethodRequest {
        private final String TAG = "YCStopServerAVRecord";

        /**
         * No constructor is declared, so Java's default no-argument constructor builds this
         * request, which carries nothing beyond its tag.
         */
        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return STOP_SERVER_RECORD;
        }

        @Override
        public boolean isAsync() {
            return true;
        }
    }

    /**
     * 改变视频码率
     */
    public static class YCChangeVideoCodeRate implements YCMethodRequest {
        private final String TAG = "YCChangeVideoCodeRate";
        /**
         * Requested code rate, passed through unchecked; the zero initial value is always replaced
         * by the constructor.
         */
        private int mCodeRate = 0;

        public YCChangeVideoCodeRate(int codeRate) {
            mCodeRate = codeRate;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return CHANGE_VIDEO_CODE_RATE;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public int getCodeRate() {
            return mCodeRate;
        }
    }

    /**
     * Turns the camera torch on or off. mOn is package-private and is returned by getTorchMode().
     */
    public static class YCChangeTorchMode implements YCMethodRequest {
        private final String TAG = "ChangeTorchMode";
        boolean mOn =  false;

        public YCChangeTorchMode(boolean on) {
            mOn = on;
        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return CHANGE_TORCH_MODE;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        public boolean getTorchMode() {
            return mOn;
        }
    }

    /**
     * Bitrate query with no arguments, marked synchronous by isAsync().
     */
    public static class YCGetBitrate implements YCMethodRequest {
        private final String TAG = "GetBitrate";

        public YCGetBitrate() {

        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return GET_BITRATE;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

    }

    /**
     * Frame rate query with no arguments, synchronous like the bitrate query, with the id next to
     * it (216 then 217).
     */
    public static class YCGetFps implements YCMethodRequest {
        private final String TAG = "GetFps";

        public YCGetFps() {

        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return GET_FPS;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

    }

    /**
     * Pauses encoding with no arguments and runs synchronously. It pairs with YCResumeEncode,
     * whose id is the next value (218 then 219).
     */
    public static class YCPauseEncode implements YCMethodRequest {
        private final String TAG = "PauseEncode";

        public YCPauseEncode() {

        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return PAUSE_ENCODE;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

    }

    public static class YCResumeEncode implements YCMethodRequest {
        /**
         * Logs under the tag StartEncode, not ResumeEncode, so any tag-based filter must use that
         * spelling.
         */
        private final String TAG = "StartEncode";

        public YCResumeEncode() {

        }

        @Override
        public String getTag() {
            return TAG;
        }

        @Override
        public int getMethodId() {
            return RESUME_ENCODE;
        }

        @Override
        public boolean isAsync() {
            return false;
        }

    }


    /**
     * 设置扩展元数据
     */
    public static class YCSetExtraMetaData implements YCMethodRequest {

        /**
         * Byte keys mapped to integer values, held as the caller's own map object. Unlike the
         * other classes, this one has no TAG field and returns its tag as a literal.
         */
        private Map<Byte, Integer> mMetaDatas;

        public YCSetExtraMetaData (Map<Byte, Integer> metaData) {
            this.mMetaDatas = metaData;
        }

        @Override
        public String getTag() {
            return "YCSetExtraMetaData";
        }

        @Override
        public int getMethodId() {
            // Qualified with the interface name; this resolves to the same constant, 220, that the
            // unqualified form used elsewhere would.
            return YCMethodRequest.SET_EXTTRA_META_DATA;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        /**
         * Returns the stored map itself, so a receiver that edits it also changes what the caller
         * holds.
         */
        public Map<Byte, Integer> getMetaDatas() {
            return mMetaDatas;
        }
    }

}
