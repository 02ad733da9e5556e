/*
 * Holds the server base address and the full request URLs built from it. Env calls init with a
 * UriSetting, and init picks the base address and port. A non-empty show.api.address system
 * property then replaces the base, and resetUri joins the base with each endpoint path into the
 * public static fields. Until init runs, those URL fields are null while getServerAddress already
 * returns BASE_ADDRESS. Any later change of the base reaches the URLs only through another
 * resetUri call.
 */
package com.yy.ent.mobile.config;

/**
 * 请求地址配置
 */
public class UriProvider {

    /**
     * Only used as the starting value of serverAddress; no branch of init selects it.
     */
    public static final String BASE_ADDRESS = "http://api.example/show/";

    public static final String TEST_ADDRESS = "http://test.api.example/show/";

    /**
     * Holds the same string as BASE_ADDRESS and is the base chosen for the Product setting.
     */
    public static final String DEVPUBLIC_ADDRESS = "http://api.example/show/";

    /**
     * A complete URL kept outside serverAddress, so switching environments never changes it.
     */
    public static final String FEEDBACK_POST_NEW_URL = "http://feedback.example/userFeedback";

    public static int ENVIRONMENT = 4;

    private static final int DEV = 1;

    private static final int PERSON = 2;

    private static final int DEVPUBLIC = 3;

    private static final int TEST = 4;

    /**
     * Every derived URL is this value plus a relative path, so it has to end with a slash.
     */
    private static String serverAddress = BASE_ADDRESS;

    /**
     * Public and mutable; starts equal to the test port (68), and init overwrites it with 70 for
     * Product or 68 for Dev and Test.
     */
    public static int DSTSRVNAME_PORT = 68;


    public static final int DSTSRVNAME_PORT_DEV = 70;

    public static final int DSTSRVNAME_PORT_TEST = 68;

    /**
     * 写评论
     */
    public static String CREATE_COMMENT;
    /**
     * 获取token
     */
    public static String BUILD_TOKEN;
    /**
     * 信息流视频接口
     */
    public static String LIST_VIDEO;
    /**
     * 视频详情接口
     */
    public static String GET_VIDEO;
    /**
     * Like the other URL fields, this is null until resetUri assigns it serverAddress plus its
     * endpoint path.
     */
    public static String MS1VERIFY;
    /**
     * 无第三方注册登陆接口
     */
    public static String ADDUSERINFO;

    /**
     * 普通注册登陆接口
     */
    public static String ADDUSERV2;

    /**
     * 补全直播标签和简介
     */
    public static String SUBMITLIVEEXTRAINFO;
    /**
     * 获取开播信息
     */
    public static String LOADLIVEPREPAREINFO;
    /**
     * 更新封面
     */
    public static String INFOSERVERUPDATELIVECOVER;
    /**
     * 开始直播
     */
    public static String INFOSERVERSTARTLIVE;
    /**
     * 更新分享次数
     */
    public static String UPDATESHARELIVECOUNT;
    /**
     * 查询用户是否注册
     */
    public static String GETUSERINFOBYPHONE;
    /**
     * 第三方注册登录
     */
    public static String ADD_USER_AFTER_THIRD_LOGIN;
    /**
     * 验证nick是否重复
     */

    public static String IS_UNIQUE_NICK;
    /**
     * 添加视频作品
     */
    public static String VEDIO_UPDATA;
    /**
     *  删除视频作品
     */
    public static String DELETE_VIDEO;

    /**
     * 注册登陆接口
     */
    public static String ADDUSER;

    /**
     * 获取歌词
     */
    public static String SONG_LYRIC;

    /**
     * 搜索歌曲
     */
    public static String SEARCH_MUSIC;

    /**
     * 发现页数据接口
     */
    public static String DISCOVER_DATA;
    /**
     * 热门作品榜数据接口
     */
    public static String OPUS_RANK_DATA;
    /**
     * 关联作品榜数据接口
     */
    public static String OPUS_LIST_DATA;

    /**
     * 用户照片上传
     */
    public static String USER_IMAGE_UPDATE;
    /**
     * 用户头像上传
     */
    public static String USER_AVATAR_UPDATE;
    /**
     * 个人视频作品
     */
    public static String GET_PERSONAL_WORKS;

    /**
     * 个人视频作品 V2
     */
    public static String GET_PERSONAL_WORKS_V2;
    /**
     * 关注用户
     */
    public static String ATTENTION_USER;
    /**
     * 获取个人信息
     */
    public static String GET_PERSONAL_INFO;
    /**
     * 取消关注用户
     */
    public static String CANCEL_ATTENTION_USER;
    /**
     * 是否关注
     */
    public static String IS_FANS_ACTION;
    /**
     * 提交友盟的设备token
     */
    public static String UMENG_DEVICE_TOKEN;
    /**
     * 全局配置项
     */
    public static String APP_GET_GLOBAL_CONFIG;
    /**
     * 移动直播列表
     */
    public static String LIVE_LIST_ACTION;
    /**
     * 直播回放列表
     */
    public static String LIVE_CALL_BACK_LIST;

    /**
     * 获取推荐歌曲
     */
    public static String RECOMMEND_MUSIC;

    /**
     * 关注流
     */
    public static String LIST_ATTENTION;

    /**
     * 关注用户 开dialog逻辑
     */
    public static String CHECK_ATTENTION_TIME;

    /**
     * 推荐流
     */
    public static String LIST_RECOMMEND;

    /**
     * 点赞接口
     */
    public static String LIKE_VIDEO;
    /**
     * 踩接口
     */
    public static String DOWN_VIDEO;
    /**
     * 举报接口
     */
    public static String REPORT_ATTENTION;

    /**
     * 评论列表接口
     */
    public static String LIST_COMMENT;

    /**
     * 发表评论接口
     */
    public static String PUBLISH_COMMENT;

    /**
     * 回复评论
     */
    public static String REPLY_COMMENT;

    /**
     * 删除评论
     */
    public static String DELETE_COMMENT;
    /**
     *
     * 观看量增量
     */
    public static String WATCH_STATIST;
    /**
     * 消息列表
     */
    public static String LIST_NOTICE;

    /**
     * 私信列表
     */
    public static String LIST_PRIVATE_MESSAGE;
    /**
     * 查询分类音乐
     */
    public static String MUSIC_LISTCATEGORY;
    /**
     * 查询音乐列表
     */
    public static String MUSIC_LISTMUSIC;
    /**
     * 推荐视频列表
     */
    public static String LIST_VIDEO_RECOMMEND;

    /**
     * 关注视频列表
     */
    public static String LIST_VIDEO_ATTENTION;


    /**
     * 未关注 作品集合
     */
    public static String ATTENTION_TAB;

    /**
     * 校验视频是否存在
     */
    public static String CHECK_VIDEO_EXIST;

    /**
     * 校验视频是否存在
     */
    public static String CHECK_VIDEO_EXIST_ONE;


    /**
     * 分享量增量
     */
    public static String SHARE_STATIST;

    /**
     * 同步推荐好友
     */
    public static String RECOMMEND_FRIEND;
    /**
     * 邀请好友推荐开关
     */
    public static String OPEN_RECOMMENT_FRIEND;
    /**
     * 直播生成token
     */
    public static String BUILD_LIVE_TOKEN;
    /**
     * 进入直播
     */
    public static String ENTER_LIVE;
    /**
     * 结束直播
     */
    public static String END_LIVE;

    /**
     * 直播回放
     */
    public static String PLAY_BACK_LIVE;
    /**
     * The last URL field; any field added to this list also needs an assignment in resetUri, or it
     * stays null.
     */
    public static String BUILD_LIVE_CHANNEL_TOKEN;

    //按环境初始化服务地址和端口
    public static void init(Env.UriSetting setting) {
        // Product takes the DSTSRVNAME_PORT_DEV port and DEVPUBLIC_ADDRESS, while Dev and Test
        // share the test port and TEST_ADDRESS; a null setting matches no branch and leaves the
        // previous port and base untouched.
        if (setting == Env.UriSetting.Product) {
            DSTSRVNAME_PORT = DSTSRVNAME_PORT_DEV;
            serverAddress = DEVPUBLIC_ADDRESS;
        } else if (setting == Env.UriSetting.Dev) {
            DSTSRVNAME_PORT = DSTSRVNAME_PORT_TEST;
            serverAddress = TEST_ADDRESS;
        } else if (setting == Env.UriSetting.Test) {
            DSTSRVNAME_PORT = DSTSRVNAME_PORT_TEST;
            serverAddress = TEST_ADDRESS;
        }
        // 设置 show.api.address 时改用该地址（本机的接口替身服务器）
        String localAddress = System.getProperty("show.api.address");
        if (localAddress != null && localAddress.length() > 0) {
            serverAddress = localAddress;
        }

        // 若地址更新,则uri也更新
        resetUri();
    }

    /**
     * Rebuilds every URL from the current serverAddress by plain concatenation; it runs at the end
     * of init, after the override, so the fields reflect the final base.
     */
    private static void resetUri() {
        // With TEST_ADDRESS as base, this field becomes TEST_ADDRESS followed by
        // createComment.action; the same pattern holds for every line below.
        CREATE_COMMENT = serverAddress + "createComment.action";
        BUILD_TOKEN = serverAddress + "buildToken.action";
        LIST_VIDEO = serverAddress + "listVod.action";
        GET_VIDEO = serverAddress + "video/getVideo.action";
        MS1VERIFY = serverAddress + "ms1Verify.action";
        // ADDUSERINFO and ADDUSER, assigned further down, resolve to the same user/addUser.action
        // path.
        ADDUSERINFO = serverAddress + "user/addUser.action";
        ADDUSERV2 = serverAddress + "user/addUserV2.action";
        SUBMITLIVEEXTRAINFO = serverAddress + "user/fillLiveTagAndIntroduction.action";
        // Live-broadcast preparation endpoints share the live/ prefix, as do the token, enter, end
        // and playback endpoints near the end.
        LOADLIVEPREPAREINFO = serverAddress + "live/beforeLive.action";
        INFOSERVERUPDATELIVECOVER = serverAddress + "live/uploadLiveCover.action";
        INFOSERVERSTARTLIVE = serverAddress + "live/beginLive.action";
        UPDATESHARELIVECOUNT = serverAddress + "live/shareLive.action";
        GETUSERINFOBYPHONE = serverAddress + "user/getUserInfoByPhone.action";
        ADD_USER_AFTER_THIRD_LOGIN = serverAddress + "user/addUserAfterThirdLogin.action";
        IS_UNIQUE_NICK = serverAddress + "user/isUniqueNick.action";
        VEDIO_UPDATA = serverAddress + "video/createVideo.action";
        DELETE_VIDEO = serverAddress +"video/deleteVideo.action";
        ADDUSER = serverAddress + "user/addUser.action";
        // Music endpoints use music/, except the search, which goes through search/search2.action.
        SONG_LYRIC = serverAddress + "music/getLyric.action";
        SEARCH_MUSIC = serverAddress + "search/search2.action";
        DISCOVER_DATA = serverAddress + "video/listDiscoverV1.action";
        OPUS_RANK_DATA = serverAddress + "music/getMusicV1.action";
        OPUS_LIST_DATA = serverAddress + "video/listSameVideoV1.action";
        USER_IMAGE_UPDATE = serverAddress + "/singleImageUpload.action";
        USER_AVATAR_UPDATE = serverAddress + "/user/updateUserAvatar.action";
        // Personal works come in two forms, the video/listVideoV1.action list and the V2
        // user/personalPage.action page, each kept in its own field.
        GET_PERSONAL_WORKS = serverAddress + "video/listVideoV1.action";
        GET_PERSONAL_WORKS_V2 = serverAddress + "user/personalPage.action";
        // The follow, unfollow and fan-check endpoints all sit under user/.
        ATTENTION_USER = serverAddress + "user/follow.action";
        GET_PERSONAL_INFO = serverAddress + "user/getUserInfoByUid.action";
        CANCEL_ATTENTION_USER = serverAddress + "user/unfollow.action";
        IS_FANS_ACTION = serverAddress + "user/isFans.action";
        UMENG_DEVICE_TOKEN = serverAddress + "user/updateDeviceToken.action";
        APP_GET_GLOBAL_CONFIG = serverAddress + "getGlobalProperties.action";
        LIVE_LIST_ACTION = serverAddress + "live/listLive.action";
        LIVE_CALL_BACK_LIST = serverAddress + "live/listPlayback.action";
        RECOMMEND_MUSIC = serverAddress + "music/recommendMusic.action";
        LIST_ATTENTION = serverAddress + "video/listAttention.action";
        CHECK_ATTENTION_TIME = serverAddress + "video/checkAttentionTime.action";
        LIST_RECOMMEND = serverAddress + "video/listRecommend.action";
        // Liking uses the like/ prefix, while the opposite action, DOWN_VIDEO, sits under video/.
        LIKE_VIDEO = serverAddress + "like/likeVideo.action";
        DOWN_VIDEO = serverAddress + "video/downVideo.action";
        REPORT_ATTENTION = serverAddress + "report/reportAttention.action";
        // Comment list, publish, reply and delete share the comment/ prefix; CREATE_COMMENT at the
        // top uses a root-level path instead.
        LIST_COMMENT = serverAddress + "comment/listComment.action";
        PUBLISH_COMMENT = serverAddress + "comment/publishComment.action";
        REPLY_COMMENT = serverAddress + "comment/replyComment.action";
        DELETE_COMMENT = serverAddress + "comment/deleteComment.action";
        // The watch and share counters, WATCH_STATIST and SHARE_STATIST, both point to video/
        // endpoints.
        WATCH_STATIST = serverAddress + "video/watchStatist.action";
        LIST_NOTICE = serverAddress + "notice/listNotice.action";
        LIST_PRIVATE_MESSAGE = serverAddress + "notice/listSecretaryMsg.action";
        MUSIC_LISTCATEGORY = serverAddress +"music/listCategory.action";
        MUSIC_LISTMUSIC = serverAddress +"music/listMusic.action";
        LIST_VIDEO_RECOMMEND = serverAddress +"video/listVideoRecommend.action";
        LIST_VIDEO_ATTENTION = serverAddress +"video/listVideoAttention.action";
        ATTENTION_TAB = serverAddress +"video/attentionTab.action";
        // Two existence checks coexist, the plain path and the V1 path, each in its own field.
        CHECK_VIDEO_EXIST = serverAddress +"video/videoExist.action";
        CHECK_VIDEO_EXIST_ONE = serverAddress +"video/videoExistV1.action";
        SHARE_STATIST = serverAddress +"video/shareStatist.action";
        RECOMMEND_FRIEND = serverAddress + "user/recommendFriend.action";
        OPEN_RECOMMENT_FRIEND = serverAddress + "video/openRecommendFriend.action";
        BUILD_LIVE_TOKEN = serverAddress + "live/buildLiveToken.action";
        ENTER_LIVE = serverAddress + "live/enterLive.action";
        END_LIVE = serverAddress + "live/endLive.action";
        PLAY_BACK_LIVE = serverAddress + "live/playbackLive.action";
        // The last assignment; it uses live/buildXLLiveToken.action, distinct from
        // BUILD_LIVE_TOKEN's live/buildLiveToken.action.
        BUILD_LIVE_CHANNEL_TOKEN = serverAddress + "live/buildXLLiveToken.action";
    }

    //获取环境地址
    public static String getServerAddress(){
        // Returns the base currently in use: BASE_ADDRESS before init, afterwards the chosen or
        // overridden address.
        return serverAddress;
    }


}
