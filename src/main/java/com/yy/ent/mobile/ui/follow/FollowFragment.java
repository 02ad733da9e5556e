/*
 * Plays a vertically paged list of short videos and keeps the overlay controls for likes,
 * comments, music, sharing and author in step with the page on screen. When hosted by
 * MainActivity, it pages through a followed-video feed from FollowService; responses arrive in
 * listVideoCommentFinish and advance a version/time/lastResid cursor. When hosted by
 * PlayVideoActivity, it shows the videos that activity hands over. Page changes, list responses
 * and lifecycle events schedule playRunnable on handler after 500 ms, and startPlay picks a cached
 * file or the item's cvodid as source. Likes build up in pendingLikeCount and are sent in one
 * batch on scroll, pause or destroy.
 */
package com.yy.ent.mobile.ui.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaza.playersdk.BasePlayer;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ext.util.NetworkUtils;
import com.yy.ent.cherry.ext.util.YYFileUtils;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.config.StoragePaths;
import com.yy.ent.mobile.model.VideoInfo;
import com.yy.ent.mobile.service.FansService;
import com.yy.ent.mobile.service.FollowService;
import com.yy.ent.mobile.service.TanMuService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.MainActivity;
import com.yy.ent.mobile.ui.VerticalViewPager;
import com.yy.ent.mobile.ui.base.StaEvent;
import com.yy.ent.mobile.ui.base.VisibilityCallback;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.mobile.ui.camera.UpdateManager;
import com.yy.ent.mobile.ui.comment.CommentActivity;
import com.yy.ent.mobile.ui.discover.DiscoverOpusActivity;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.mobile.ui.share.ShareActivity;
import com.yy.ent.mobile.ui.share.ShareClickListener;
import com.yy.ent.mobile.ui.share.SharePopupWindow;
import com.yy.ent.mobile.ui.storage.TextFormatUtils;
import com.yy.ent.mobile.ui.tanmu.BarrageView;
import com.yy.ent.mobile.ui.video.CacheableYYPlayer;
import com.yy.ent.mobile.ui.video.PlayBaseFragment;
import com.yy.ent.mobile.util.PrefsManager;
import com.yy.ent.mobile.vo.TanMuInfo;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.mobile.vo.VideoVoData;
import com.yy.ent.show.ShowShareSDK;
import com.yy.ent.show.ui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The player callbacks onPlayStart, onProgressUpdate, onStatusUpdate and onPlayStop are overrides
 * from PlayBaseFragment, and onResume registers this fragment as each new player's message
 * listener.
 */
@ContentView(R.layout.view_vlc_video_controoller)
public class FollowFragment extends PlayBaseFragment implements SwipeRefreshLayout.OnRefreshListener,VisibilityCallback{

    String TAG = "FollowFragment";

    View rootView;

    @ViewInject(R.id.fragment)
    private FrameLayout fragment;

    @ViewInject(R.id.img_loading)
    private ImageView imgLoading;

    DeleteWindow sharePopup;
    FollowMorePopup morePopup;
    ShareClickListener shareListener = new ShareListener(this);
    View.OnClickListener clickListener = new DeleteConfirmListener(this);
    /**
     * Rebuilt in each visible onResume and released in onPause, so it only plays between those two
     * calls; onDestroy drops the reference.
     */
    CacheableYYPlayer player = null;

    @Inject
    UserService userService;

    @Inject
    FollowService followService;

    @Inject
    VideoService videoService;

    @Inject
    private FansService fansService;

    @Inject
    private TanMuService tanMuService;

    @Inject
    ShowShareSDK showShareSDK;

    Activity activity;

    StatusLayout statusLayout;

    @ViewInject(R.id.vlc_video_container)
    private RelativeLayout vContainer;

    @ViewInject(R.id.re_more)
    private RelativeLayout reMore;

    @ViewInject(R.id.re_back)
    private RelativeLayout reBack;

    @ViewInject(R.id.surface)
    private SurfaceView mSurface;

    private RecycleImageView coverImage;

    @ViewInject(R.id.tex_title)
    private TextView texTitle;

    @ViewInject(R.id.tex_name)
    private TextView musicName;

    @ViewInject(R.id.tex_pinlun)
    private TextView texPinLun;

    @ViewInject(R.id.tex_zan)
    private TextView texZan;

    @ViewInject(R.id.btn_zan)
    private CircleImageView dianZan;

    @ViewInject(R.id.btn_pinlun)
    private CircleImageView message;

    @ViewInject(R.id.btn_share)
    private CircleImageView btnShare;

    @ViewInject(R.id.btn_more)
    private ImageView btnMore;

    @ViewInject(R.id.btn_load)
    private CircleImageView load;

    @ViewInject(R.id.loading_more_video)
    private ProgressBar loadingMore;

    @ViewInject(R.id.btn_thumb)
    private CircleImageView thumb;

    @ViewInject(R.id.touch_relativeLayout)
    private RelativeLayout touchRelativeLayout;

    @ViewInject(R.id.mFavorLayout)
    private FavorLayout mFavorLayout;

    @ViewInject(R.id.img_back)
    private CircleImageView imgBack;

    @ViewInject(R.id.wiperSwitch)
    private WiperSwitch wiperSwitch;

    @ViewInject(R.id.roundProgressBar)
    private RoundProgressBar roundProgressBar;

    @ViewInject(R.id.barrage)
    BarrageView barrageView;

    private final String statAppId = "YOUR_STAT_APP_ID";

    /**
     * Set from params.param1 when playback stops early in onStatusUpdate, and reset to 0 when a
     * video is treated as finished.
     */
    private long playbackPosition = 0;
    /**
     * When true, the next startPlay resumes the existing player instead of loading a source, and
     * startPlay clears it.
     */
    private boolean needResume = false;

    GestureDetector gestureDetector;

    /**
     * Source last chosen by startPlay: a cached file under StoragePaths.thumbDir, or realUrlPath
     * when that file is missing.
     */
    String filePath =  "";

    /**最大重播次数*/
    private static final int MAX_PLAY_RETRY = 2;

    /**
     * Counts replays after an early stop in onStatusUpdate; it is separate from errorRetryCount,
     * which onPlayStop uses for player errors.
     */
    protected  int playRetryCount = 0;

    List<VideoVo> videoList = new ArrayList<VideoVo>();
    private int pageNo = 1;

    /**
     * Set from the current item's cvodid; startPlay falls back to it when no cached file exists,
     * and onResume schedules playback only once it is non-null.
     */
    private String realUrlPath = null;
    String videoUri = null;

    private int listVersion = 0;

    private int pageNumber = 1;
    private int pageSize = 20;

    /**
     * True when the next list response should replace the list and jump to item 0; false when a
     * further page should be appended.
     */
    boolean refreshing = false;

    boolean hidden = false;

    @ViewInject(R.id.myViewFlipper)
    private VerticalViewPager viewFlipper;

    private boolean endOfList = false;

    /**
     * True between onPause and onResume; several event handlers ignore their results while it is
     * set.
     */
    boolean paused = false;

    /**
     * Likes tapped on the current video that have not been sent yet; sendPendingLikes and onPause
     * send them as one request.
     */
    int pendingLikeCount = 0;

    UpdateManager videoRecorder;
    private FollowVideoAdapter videoAdapter;

    /**
     * Index into videoList of the page on screen; currentVideo gives a bounds-checked read of it.
     */
    int currentIndex;

    /**
     * Paging cursor for attentionTab, together with the next two fields: zeroed for a fresh load,
     * then copied from each non-empty response so the next request continues after the last item.
     */
    private int attentionVersion = 0;
    private long versionTime = 0;
    private long lastResid = 0;
    /**
     * Feed type sent with attentionTab; 0 means no type is fixed yet, and each non-empty response
     * overwrites it with its typeData.
     */
    int listType = 0;

    private List<VideoInfo> videoInfoList;

    private LayoutInflater inflater;
    private Bundle savedState;
    private DisplayMetrics displayMetrics;
    Handler handler = new MyHandler();

    private VideoInfo foundVideo;
    /**
     * Set by the upload button so findVideoSucess reacts only to that request, and only once.
     */
    private boolean awaitingVideoFind;

    private boolean resumed = false;

    /**
     * Number of replays attempted after a player error; onPlayStop resets it to 0 after the second
     * failure.
     */
    private int errorRetryCount = 0;
    public static final  int PLAY_NEXT_VIDEO = 104;
    private static final int SET_ANIMATION_NULL = 105;

    private long slideDelay = 3000;
    private long shortDelay = 1000;

    private boolean loadPending = false;

    private List<Fragment> fragments = new ArrayList<Fragment>();






    /**
     * Builds the adapter, pager listeners and gesture detector, then starts work according to the
     * host. MainActivity shows loading and requests the feed plus recommended friends.
     * PlayVideoActivity copies appInstance's videos, jumps to the activity's index and schedules
     * playback. Any other host gets neither.
     */
    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Likes counted by an earlier view instance are discarded.
        pendingLikeCount = 0;
        activity = getActivity();
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        statusLayout = (StatusLayout)rootView.findViewById(R.id.statustype_container);
        videoRecorder = UpdateManager.newInstance().init(activity);
        gestureDetector = new GestureDetector(getActivity(), new TapListener());
        videoAdapter = new FollowVideoAdapter(getChildFragmentManager(), videoList);
        viewFlipper.setAdapter(videoAdapter);
        viewFlipper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Removing the pending run before posting restarts the 500 ms delay, so a quick
                // run of page changes leaves one scheduled playback for the page that stays. Every
                // scheduling site in this class follows this pattern.
                handler.removeCallbacks(playRunnable);
                handler.postDelayed(playRunnable, 500);
                bindVideoInfo();
                // Prefetches the next page when the second-to-last item is reached; with 20 items,
                // selecting index 18 triggers it. Setting refreshing to false makes the response
                // append rather than replace.
                if (position == videoList.size()-2) {
                    if (getActivity() instanceof MainActivity) {
                        refreshing = false;
                        loadAttentionList(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {
                // Sends the likes for currentIndex and zeroes the count, so the many scroll
                // callbacks of one drag send them only once.
                sendPendingLikes(currentIndex);
                pendingLikeCount =0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewFlipper.setPageListener(new PageEdgeListener(this));

        viewFlipper.setOnTouchListener(new FollowTouchListener(this));
        wiperSwitch.setOnToggleListener(new WiperToggleListener(this));
        roundProgressBar.init();
        roundProgressBar.setProgress(1);

        // Screen size is read once here; onResume uses it to size the surface to the full display.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (getActivity() instanceof MainActivity) {
            MLog.verbose(TAG,"start getListVideo--------------");
            wiperSwitch.setVisibility(View.VISIBLE);
            reBack.setVisibility(View.INVISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            showLoading(rootView);
            getListVideo();
            fansService.getOpenRecommendFriend();

        }
        if (getActivity() instanceof PlayVideoActivity) {
            MLog.verbose(TAG,"start play one video--------------");
            wiperSwitch.setVisibility(View.GONE);
            reBack.setVisibility(View.VISIBLE);
            // The list is replaced rather than appended, so the index taken from PlayVideoActivity
            // addresses the same videos.
            videoList.clear();
            videoList.addAll(appInstance.getVideos());
            currentIndex = getActivity(PlayVideoActivity.class).getCurrentIndex();
            VideoVo vo = currentVideo();
            // The source is prepared and playback scheduled only when the index is valid;
            // otherwise nothing is scheduled.
            if (vo != null) {
                realUrlPath = vo.getCvodid();
                videoUri =vo.getVideoUri();
                videoAdapter.notifyDataSetChanged();
                viewFlipper.setCurrentItem(currentIndex);
                bindVideoInfo();
                handler.removeCallbacks(playRunnable);
                handler.postDelayed(playRunnable, 500);
            }

        }

        return rootView;

    }


    /**
     * Requests one page of the followed feed. With init true, the cursor is zeroed so the server
     * starts from the top; otherwise it continues from the cursor stored by the last non-empty
     * response. listType is passed unchanged.
     */
    final void loadAttentionList(boolean init) {
        if (init) {
            attentionVersion = 0;
            versionTime = 0;
            lastResid = 0;
        }
        followService.attentionTab(attentionVersion, versionTime, lastResid, listType);
    }

    /**
     * Handles the bound overlay controls. Most cases return early on an empty list, because they
     * read videoList.get(currentIndex) directly.
     */
    @OnClick({R.id.tex_name,R.id.tex_title,R.id.btn_zan,R.id.btn_pinlun,R.id.btn_load,
            R.id.btn_more,R.id.btn_share,R.id.img_back,R.id.btn_thumb})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.tex_name:
                if (videoList.size() == 0 || videoList.get(currentIndex).getMusic()==null) {
                    return;
                }
                // Opens the works list for the current video's music, passing its cover, title and
                // music id.
                Intent intent = new Intent(getActivity(),DiscoverOpusActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("coverUri",videoList.get(currentIndex).getCoverUri());
                bundle.putString("musicTitle",videoList.get(currentIndex).getMusic().getTitle());
                bundle.putString("musicid",videoList.get(currentIndex).getMusic().getMusicid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.re_back:
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.re_more:
            case R.id.btn_more:
                // In PlayVideoActivity, an item whose resid contains "resid" gets the menu as
                // owner, switched to delete mode, and the case ends there.
                if (getActivity() instanceof PlayVideoActivity) {
                    VideoVo vo = currentVideo();
                    if (vo != null && vo.getResid() != null)  {
                        if (vo.getResid().contains("resid")) {
                            morePopup = new FollowMorePopup(getActivity(), moreListener,true);
                            morePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//控制菜单
                            morePopup.switchToDeleteMode();
                            break;
                        }
                    }
                }
                if (videoList.size() == 0 || videoList.get(currentIndex).getAuthor()==null) {
                    return;
                }
                // The viewer counts as owner when logged in and the author's uid equals their
                // yyuid; the flag is passed to FollowMorePopup.
                boolean isOwner = userService.getUserInfo() != null && videoList.get(currentIndex).getAuthor().getUid() == userService.getUserInfo().getYyuid();
                morePopup = new FollowMorePopup(getActivity(), moreListener,isOwner);
                morePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//控制菜单
                break;
            case R.id.btn_share:
                // Sharing needs a login; otherwise the login screen opens instead.
                if (!userService.isLogin()) {
                    startLoginActivity();
                    break;
                }
                SharePopupWindow.show(getActivity(), rootView, shareListener);
                break;
            case R.id.btn_pinlun:
                if (videoList.size() == 0 || videoList.get(currentIndex).getAuthor()==null) {
                    return;
                }
                VideoVo vo = currentVideo();
                if (vo == null)  {
                    return;
                }
                // Passes the author, resid, cvodid and cover to CommentActivity.
                bundle = new Bundle();
                bundle.putSerializable("userInfo", vo.getAuthor());
                bundle.putString("resid", vo.getResid());
                bundle.putString("cvodid", vo.getCvodid());
                bundle.putString("screenshot", vo.getCoverUri());
                startActivity(CommentActivity.class, bundle);
                break;
            case R.id.btn_load:
                vo = currentVideo();
                if (vo == null) {
                    return;
                }
                // Looks up the video by resid; the reply arrives in findVideoSucess, which acts
                // only because awaitingVideoFind is set here.
                String resid = vo.getResid();
                videoService.queryByResid(resid);
                awaitingVideoFind = true;
                break;
            case R.id.btn_zan:
                // Liking needs user info; a missing user or an empty list both route to login.
                if (userService.getUserInfo() == null || videoList.size() ==0) {
                    startLoginActivity();
                    break;
                }
                reportEvent(StaEvent.like_video);
                mFavorLayout.setFavorPosition(view.getX(), view.getY());
                mFavorLayout.addFavor();
                // The like is counted locally and sent to the server later as a batch.
                pendingLikeCount++;
                if (texZan == null || videoList.size() == 0) {
                    break;
                }
                videoList.get(currentIndex).setLikeCount(videoList.get(currentIndex).getLikeCount()+1);
                // The sum of the count and the pending likes decides whether the label is blank;
                // for example, a count raised from 5 to 6 shows "6".
                texZan.setText( videoList.get(currentIndex).getLikeCount() + pendingLikeCount == 0 ? "" : ("" + videoList.get(currentIndex).getLikeCount() ));
                dianZan.setImageResource(R.drawable.follow_zan_icon_on);
                videoList.get(currentIndex).setLikeAuthor(userService.getUserInfo().getNick());
                break;
            case R.id.btn_thumb:
                if (videoList.size() == 0 || videoList.get(currentIndex).getAuthor()==null) {
                    return;
                }
                if(!(getActivity() instanceof MainActivity)) {//提前返回PlayVideoActivty
                    boolean state = getActivity(PlayVideoActivity.class).isFromOthersPage();
                    if (state) {
                        getActivity().finish();
                        return;
                    }
                }
                intent = new Intent(getActivity(),OthersActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("personal_activity_arg_uid", videoList.get(currentIndex).getAuthor().getUid()+"");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * A confirmed single tap and a double tap both count as a like when logged in. On items in
     * PlayVideoActivity whose resid contains "resid", the tap is consumed without a like. Every
     * path returns true, so the gesture is always consumed.
     */
    final class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            MLog.info(TAG,"onDoubleTap MotionEvent e x="+e.getX()+",y="+e.getY());
            if (getActivity() instanceof  PlayVideoActivity) {
                VideoVo vo =  currentVideo();
                if (vo != null &&  vo.getResid()!=null &&  vo.getResid().contains("resid"))   {
                    return true;
                }
            }
            if (userService.isLogin()) {
                likeOnTap(e);
            }
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            MLog.info(TAG,"onDoubleTap MotionEvent e x="+e.getX()+",y="+e.getY());
            if (getActivity() instanceof  PlayVideoActivity) {
                VideoVo vo = currentVideo();
                if (vo != null && vo.getResid()!=null && vo.getResid().contains("resid"))   {
                    return true;
                }
            }
            if (userService.isLogin()) {
                likeOnTap(e);
            }
            return true;
        }
    }

    /**
     * Adds one like at the touch point: shows the favor animation, raises pendingLikeCount and the
     * local count, and marks the item as liked. Without user info it opens login; an empty list
     * does nothing.
     */
    private void likeOnTap(MotionEvent e) {
        if (videoList.size() != 0) {
            if (userService.getUserInfo() != null) {
                reportEvent(StaEvent.like_video);
                mFavorLayout.setFavorPosition(e.getX(), e.getY());
                mFavorLayout.addFavor();

                pendingLikeCount++;
                if (texZan != null) {
                    VideoVo vo = currentVideo();
                    if (vo != null) {
                        vo.setLikeCount(vo.getLikeCount()+1);
                        texZan.setText(vo.getLikeCount() == 0 ? "" : ("" + vo.getLikeCount() ));
                        dianZan.setImageResource(R.drawable.follow_zan_icon_on);
                        vo.setIsMyLike(1);
                    }
                }
            } else {
                startLoginActivity();
            }
        }
    }

    /**
     * 显示状态布局并重新加载列表
     * */
    void reloadList() {
        statusLayout.setVisibility(View.VISIBLE);
        getListVideo();
    }




    /**
     * Handles the lookup started by the upload button. It is ignored when the path is null or no
     * request is pending. The flag is cleared so later replies are dropped. The video is kept for
     * getServiceSuccess, and the upload starts only if the file exists on disk.
     */
    @UIHandler("find_a_video")
    public void findVideoSucess(VideoInfo video) {
        if (video.getVideoPath() == null || !awaitingVideoFind) {
            return;
        }

        foundVideo = video;
        awaitingVideoFind = false;
        MLog.info(TAG, "findVideoSucess=%s", video.getVideoPath()+ awaitingVideoFind);
        if (YYFileUtils.isFileExisted(video.getVideoPath())) {
            if (videoRecorder != null) {
                videoRecorder.startUpdate();
            }
        } else {
            toast(getString(R.string.file_not_exist));
        }


    }

    /**
     * 分享到小视频
     * */
    @UIHandler("pulish_vedio_success")
    private void getServiceSuccess(String resid,String cvodid) {
        // Runs once the upload has finished and reads path, music name and cover from foundVideo,
        // which findVideoSucess stored earlier. It removes the local record, opens ShareActivity
        // with the new resid and cvodid, signals other screens to refresh and closes the host.
        // Ignored while paused.
        if (!paused) {
            MLog.info(TAG, "getServiceSuccess=%s", resid);
            videoService.delete( foundVideo.getResid());
            Intent intent = new Intent(activity, ShareActivity.class);
            intent.putExtra("coverUri",foundVideo.getVideoPath());
            intent.putExtra("musicTitle",foundVideo.getMusicName());
            intent.putExtra("resid",resid);
            intent.putExtra("cvodid", cvodid);
            intent.putExtra("imageUrl",foundVideo.getCoverUri());
            activity.startActivity(intent);
            if (videoRecorder != null) {
                videoRecorder.stopPublish();
            }
            Cherry.notityUI("publish_success");
            Cherry.notityUI("pull_to_refresh");
            activity.finish();
        }
    }

    /**
     * 小视频分享之后---分享统计
     * */
    @UIHandler("videoShareCb")
    public void videoShareCb(String resid) {
        // The share is counted only when its resid matches the video still on screen.
        MLog.info(this, "videoShareCb successfull resId="+resid);
        VideoVo vo = currentVideo();
        if ( vo!= null && resid.equals(vo.getResid())) {
            reportEvent(StaEvent.share);
            followService.shareStatist(resid,vo.getCvodid());
        }
    }

    /**
     * Picks the source and starts it. With needResume set, it resumes the existing player.
     * Otherwise it tries thumbDir + cvodid + ".mp4" (cvodid "abc" gives thumbDir + "abc.mp4"). If
     * that file is missing and realUrlPath is non-empty, realUrlPath is used. Sources starting
     * with "http" or "/" go to playUrl; others are handed to FollowLoadRunnable on the player
     * thread.
     */
    private void startPlay() {//暂停状态不再播放
        if (!fileExists(filePath) && pageNo==1) {
            NetworkUtils.isWifiActive(getContext());
        }


        if (player != null) {
            if (needResume) {
                player.play();
                needResume = false;
            } else {
                VideoVo vo = currentVideo();
                if (vo != null) {
                    filePath =  StoragePaths.thumbDir + vo.getCvodid()+".mp4";
                }
                MLog.info(this,"startPlay  mFilePath=%s, realUrlPath=%s, NetworkType=%d,(1:wifi 2:net_2G 3:net_3G 4:net_legacy 5:unknow)", filePath,realUrlPath,NetworkUtils.getNetworkType(getContext()));
                if (!fileExists(filePath) && realUrlPath!=null && realUrlPath.length() > 0) {
                    filePath = realUrlPath;
                    MLog.info(this,"play() realUrlPath != null mFilePath ="+filePath);
                }
                if (viewFlipper != null && !paused) {
                    if (filePath.startsWith("http") || filePath.startsWith("/")) {//http://xx or file:///xx
                        player.playUrl(filePath);
                    } else {
                        player.postOnPlayThread(new FollowLoadRunnable(this));
                    }
                }
            }
        }
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // The retry button on the status layout gets a FollowClickListener bound to this fragment.
        return new FollowClickListener(this);
    }

    @Override
    public void onRefresh() {

    }


    /**
     * A single shared instance, so that removeCallbacks can cancel a pending run before each
     * repost.
     */
    Runnable playRunnable = new FollowRefreshTask(this);

    @Override
    public final void onComplete() {
        // Returns to the first item and schedules its playback; it does nothing when already at
        // index 0 or when the list or pager is missing.
        if (currentIndex == 0 || videoList == null || videoList.size() == 0 || viewFlipper == null) {
            return;
        }
        currentIndex = 0;
        bindVideoInfo();
        viewFlipper.setCurrentItem(0);
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, 500);
    }

    @Override
    public final void onHide() {
        // Shows the loading animation and reloads the feed from the top; refreshing makes the
        // response replace the list.
        showLoading2();
        refreshing = true;
        loadAttentionList(true);
    }

    /**
     * 播放开始事件
     */
    @Override
    protected final void onPlayStart() {
        MLog.info(TAG, "handlerPlaying.........................");
        // 开始播放时拉取当前视频的弹幕；本地未发布的视频（resid 非数字）没有弹幕
        VideoVo vo = currentVideo();
        if (vo != null && vo.getResid() != null && vo.getResid().matches("\\d+")) {
            tanMuService.getListComment(Long.parseLong(vo.getResid()));
        }
    }

    /**
     * 播放状态事件
     */
    @Override
    protected final void onProgressUpdate(BasePlayer.MsgParams params) {
        // A param1 below 99 is treated as loading progress, and the ring shows it unless the
        // player reads a local file. At 99 or more, the cover and ring are hidden, the surface's
        // loading background is cleared and the current page's own view is hidden so the video
        // surface shows.
        if (params.param1 < 99) {
            if (coverImage != null && coverImage.getVisibility() == View.VISIBLE)  {
                coverImage.setVisibility(View.VISIBLE);
            }
            if(!player.usingLocalFile) {
                long r = params.param1;
                roundProgressBar.setVisibility(View.VISIBLE);
                roundProgressBar.setProgress((int)r);
            }
        } else {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
            roundProgressBar.setVisibility(View.INVISIBLE);
            roundProgressBar.setProgress(0);

            mSurface.setBackground(null);
            if (viewFlipper != null) {
                // Every page is made visible first, so a page hidden for an earlier item
                // reappears; only the current one is then hidden.
                for (int i = 0; i < viewFlipper.getChildCount(); i++) {
                    viewFlipper.getChildAt(i).setVisibility(View.VISIBLE);
                }
                try {
                    int curpos = viewFlipper.getCurrentItem();
                    // The adapter returns the fragment at the current position. A null view or a
                    // root that is not a RelativeLayout throws, and the exception is only logged.
                    Fragment frag = (Fragment) viewFlipper.getAdapter().instantiateItem(viewFlipper,curpos);
                    ((RelativeLayout) frag.getView()).setVisibility(View.INVISIBLE);
                } catch (Exception ex) {
                    MLog.error(TAG,ex);
                }

            }

        }
    }

    /**
     * 播放结束事件
     */
    @Override
    protected final void onStatusUpdate(BasePlayer.MsgParams params) {
        MLog.info(this, "onPlayerEvent MSG_PLAY_END ");
        if (!hidden) {
            if (player !=null) {
                // param1 is the position and param2 the duration. The margin is 10000 for
                // durations over 60000, 5000 for durations over 10000, and 500 otherwise. With a
                // duration of 30000 at position 27000, 3000 remain, which is under 5000, so the
                // video counts as finished and replays from 0.
                long tm = params.param2 - params.param1;
                long exp = params.param2 > 60000
                        ? 10000 : (params.param2 > 10000
                        ? 5000 : 500);
                if (tm < exp) {
                    playbackPosition = 0;
                    handler.removeCallbacks(playRunnable);
                    handler.postDelayed(playRunnable, 500);
                } else {

                    if(player != null){

                        if (player.getTime() > 0) {
                            playbackPosition = player.getTime();
                        }
                        MLog.info(this,"stopVideo play");
                        player.stopPlay();
                    }

                    // params.param1 is the value that stays stored as the position.
                    playbackPosition = params.param1;

                    // An early stop, such as position 10000 of 30000, is replayed at most
                    // MAX_PLAY_RETRY times while checkNetwork passes; after that the counter
                    // resets and nothing more is scheduled.
                    if (checkNetwork() && playRetryCount < MAX_PLAY_RETRY ) {
                        playRetryCount++;
                        handler.removeCallbacks(playRunnable);
                        handler.postDelayed(playRunnable, 500);
                    } else {
                        playRetryCount = 0;
                    }
                }
            } else {
                playbackPosition = 0;
                handler.removeCallbacks(playRunnable);
                handler.postDelayed(playRunnable, 500);
            }
        }
        VideoVo vo = currentVideo();
        // A view is reported at each end event for items whose cvodid does not start with "/".
        if (vo != null && !vo.getCvodid().trim().startsWith("/")) {
            followService.watchStatist(videoList.get(currentIndex).getResid(), videoList.get(currentIndex).getCvodid());
        }
    }

    /**
     * 播放错误事件
     */
    @Override
    protected final void onPlayStop() {
        // A playback error is retried by replaying the current item at most twice, and only while
        // checkNetwork() passes. After that the cover, if any, is shown, a toast is displayed, and the
        // counter resets to zero.
        if (checkNetwork() && errorRetryCount < 2) {
            errorRetryCount++;
            playCurrent();
        } else {
            if (coverImage != null) {
                coverImage.setVisibility(View.VISIBLE);
            }
            toast(R.string.str_video_not_exist);
            errorRetryCount = 0;
        }
        MLog.info(TAG, "handlerError --------------------");
    }

    @Override
    public void onResume() {
        MLog.info(TAG, "------------onResume-------------");
        super.onResume();
        paused = false;
        // Clearing paused lets the handlers guarded by it act again.
        loadPending = false;
        pendingLikeCount = 0;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (!hidden && handler != null) {
            Bundle child_state = savedState;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mSurface.getLayoutParams();
            lp.width = displayMetrics.widthPixels;
            lp.height = displayMetrics.heightPixels;
            mSurface.setLayoutParams(lp);
            MLog.info(TAG,"begin init mYYplayer");
            // The frame's first child is removed and mSurface is added back after the remaining
            // children.
            fragment.removeViewAt(0);
            fragment.addView(mSurface);
            mSurface.setBackgroundResource(R.drawable.follow_video_loading);
            // A new player is built on each visible resume because onPause releases the previous
            // one.
            player = new CacheableYYPlayer(getActivity(),child_state,mSurface);
            player.initPlayerLog(DirConfig.getSdkLogDir(),"playercore.txt");//日志
            player.initPlayerStatistics(1,0,statAppId,0,null);//数据统计
            player.useHttpDns(true);
            player.setFullViewMode(true);
            player.setOnMessageListener(this);
            player.setCacheMode(2);
            if (realUrlPath != null) {
                if (videoAdapter != null) {
                    videoAdapter.showCurrentView();
                }
                handler.removeCallbacks(playRunnable);
                handler.postDelayed(playRunnable, 500);
            }
        } else {
            if (player != null && !hidden) {
                needResume = true;
                startPlay();
                bindVideoInfo();
            }
            resumed = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        MLog.info(TAG, "------------onHiddenChanged-------------");
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            onPause();
        } else {
            onResume();
        }

        if (videoList.size() == 0 && !hidden && getActivity() instanceof MainActivity) {
            getListVideo();
        }
    }

    @Override
    public void onDestroy() {
        MLog.info(TAG, "------------onDestroy-------------");
        super.onDestroy();
        // Any likes still pending for the current video are sent before the fragment goes away.
        sendPendingLikes(currentIndex);
        if (videoRecorder != null) {
            videoRecorder.unregister();
        }
        if (player != null) {
            player = null;
        }
    }

    @Override
    public void onPause() {
        MLog.info(TAG, "------------onPause-------------");
        // Releases the player, stops the barrage, and sends pending likes after a bounds check on
        // currentIndex, then zeroes the count.
        super.onPause();
        paused = true;
        player.release();
        if (barrageView != null) {
            barrageView.ceaseFire();
        }
        if (pendingLikeCount != 0 && videoList.size() !=0
                && currentIndex >= 0 && currentIndex < videoList.size()) {
            followService.likeVideo(videoList.get(currentIndex).getResid(),pendingLikeCount,currentIndex);
            pendingLikeCount = 0;
        }
    }

    /**
     * Sends the pending count for the current video together with the index, so
     * likeVideoSuccessRes can find the item again. It does not zero the count; onPageScrolled does
     * that after calling it.
     */
    private void sendPendingLikes(int index) {
        if (pendingLikeCount != 0)
        {
            VideoVo vo = currentVideo();
            if (vo != null ){
                followService.likeVideo(vo.getResid(),pendingLikeCount, index);
            }
        }
    }

    /**
     * Copies the current item's music title, like and comment counts, title and author avatar into
     * the overlay. The like icon is lit only for a logged-in user whose isMyLike is 1. Items whose
     * resid contains "resid" hide like, comment and share, show the upload button and set the
     * comment label to "上传".
     */
    final void bindVideoInfo() {
        VideoVo vo = currentVideo();
        if (vo!=null) {
            if (vo.getMusic() != null) {
                musicName.setText(vo.getMusic().getTitle());
            }
            texZan.setText(TextFormatUtils.formatCount(vo.getLikeCount()));
            texTitle.setText(vo.getTitle());
            texPinLun.setText(TextFormatUtils.formatCount(vo.getCommentCount()));
            if (vo.getAuthor()!=null) {
                ImageManager.instance().loadImage(vo.getAuthor().getAvatar(),
                        thumb , ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);
            }
            if (userService.isLogin()) {
                if (vo.getIsMyLike()==1) {
                    dianZan.setImageResource(R.drawable.follow_zan_icon_on);
                } else {
                    dianZan.setImageResource(R.drawable.follow_zan_icon);
                }
            } else {
                dianZan.setImageResource(R.drawable.follow_zan_icon);
            }
            if (vo.getResid()!=null && vo.getResid().contains("resid")) {
                dianZan.setVisibility(View.INVISIBLE);
                message.setVisibility(View.INVISIBLE);
                btnShare.setVisibility(View.INVISIBLE);
                texZan.setVisibility(View.INVISIBLE);
                texPinLun.setVisibility(View.INVISIBLE);
                load.setVisibility(View.VISIBLE);
                texPinLun.setText("上传");
            } else {
                dianZan.setVisibility(View.VISIBLE);
                message.setVisibility(View.VISIBLE);
                btnShare.setVisibility(View.VISIBLE);
                texZan.setVisibility(View.VISIBLE);
                texPinLun.setVisibility(View.VISIBLE);
                load.setVisibility(View.GONE);
            }

        }
    }


    /**
     * In MainActivity, a "true" result while visible and not paused removes the current item and
     * schedules playback of whatever now sits at that index. In PlayVideoActivity, the branch runs
     * without checking state: it deletes the local record, asks the feed to refresh and closes the
     * activity.
     */
    @UIHandler("delete_video_res")
    public void deleteVideoRes(String state) {
        if ( state!= null && state.equals("true") && !paused) {
            if (getActivity() instanceof MainActivity) {
                if (hidden) {return;}
                MLog.verbose(TAG,"delete video in MainActivty-----------");
                toast(R.string.str_delete_video_success);
                if(currentIndex >= 0 && currentIndex < videoList.size()) {
                    videoList.remove(currentIndex);
                    if (videoAdapter != null) {
                        videoAdapter.notifyDataSetChanged();
                    }
                }
                handler.removeCallbacks(playRunnable);
                handler.postDelayed(playRunnable, 500);
            }

        }
        if (getActivity() instanceof PlayVideoActivity) {
            MLog.verbose(TAG,"delete video in PlayVideoActivity-----------");
            toast(R.string.str_delete_video_success);
            VideoVo vo = currentVideo();
            if(vo!=null) {
                videoService.delete(vo.getResid());
            }
            Cherry.notityUI("pull_to_refresh");
            getActivity().finish();
        }
    }
    /**
     * 获取关注列表成功
     * */
    @UIHandler("list_comment_video_success")
    public void listVideoCommentFinish(String state, VideoVoData videoData,List<VideoVo> videos, boolean endOfList,int typeData) {
        // On every response, the first-run popup may show once, the status views close and the
        // loader is cleared after 1 s. A non-empty page sets the switch from typeData (1
        // unchecked, 2 checked), stores its cursor and type, and merges into the list only when
        // state is "0".
        MLog.info(TAG, "result=" + state + ",isEnd=" + endOfList + ",type=" + typeData);
        MLog.info(TAG, "attentionTab res  videoVer="+attentionVersion+",versionTime="+versionTime+",lastResid="+lastResid+",typeData="+listType);
        if (PrefsManager.getInstance().isFirstRun()) {//首次登陆提示
            try {
                FluidPopupWindow popup = new FluidPopupWindow(getActivity());
                popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                PrefsManager.getInstance().setFirstRunDone();
            } catch (Exception ex) {
                MLog.error(TAG,ex);
            }
        }
        hideStatus();
        statusLayout.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(SET_ANIMATION_NULL, 1000);
        if (videos != null && videos.size() != 0)
        {
            if (typeData == 1 && videos!=null && videos.size()!= 0) {
                wiperSwitch.setChecked(false);
            }
            if (typeData == 2 &&videos!=null && videos.size()!= 0){
                wiperSwitch.setChecked(true);
            }
            // clearCache is true when the response type matches the requested one, or when none
            // was requested yet. With listType 1 and typeData 2 it is false, so the page is not
            // added, while listType still becomes 2.
            boolean clearCache = listType==typeData ? true : false;
            if(listType==0){
                clearCache = true;
            }
            attentionVersion = videoData.getVideoVer();
            versionTime = videoData.getVersionTime();
            lastResid = videoData.getLastResid();
            listType = typeData;
            if (state.equals("0")) {
                if (!clearCache && !paused) {
                    Bundle bundle = new Bundle();
                    VideoVo vo = currentVideo();
                    if ( vo != null){
                        bundle.putString("screenshot", vo.getCoverUri());
                    }
                    bundle.putBoolean("showNotice", false);
                } else {
                    // A refresh replaces both the list and the adapter's fragments; a paging
                    // response only appends.
                    if (refreshing && videoAdapter != null) {
                        videoList.clear();
                        videoAdapter.getFragments().clear();
                    }
                    if (videoList != null && videoAdapter != null) {
                        videoList.addAll(videos);
                        videoAdapter.notifyDataSetChanged();
                        this.endOfList = endOfList;
                        // pageNumber advances only while more pages remain.
                        pageNumber = this.endOfList ? pageNumber : pageNumber + 1;
                        // After a refresh, the view returns to item 0 and schedules its playback.
                        if (refreshing) {
                            currentIndex = 0;
                            realUrlPath = videoList.get(currentIndex).getCvodid();
                            videoUri =videoList.get(currentIndex).getVideoUri();
                            bindVideoInfo();
                            viewFlipper.setCurrentItem(0);
                            handler.removeCallbacks(playRunnable);
                            handler.postDelayed(playRunnable, 500);
                        }
                    }
                }

            }
        }


    }

    /**
     * 获取关注列表失败
     * */
    @UIHandler("list_video_fail")
    public void listVideoFailRes() {
        // The reload view appears only when nothing has been loaded; a failed further page leaves
        // the current list in place.
        hideStatus();
        if (videoList != null && videoList.size() == 0) {
            showReload();
        }
    }

    @UIHandler("download_video_success")
    public void downLoadVideoFinish(String path,String cvodid) {
        // Copies the downloaded file into DirConfig.getSavedDir() under the cvodid (cvodid "abc"
        // gives "abc.mp4" there), deletes the temporary file and has the copy scanned into the
        // media store. Ignored while paused.
        if (!paused) {
            String videoName = cvodid;
            String copyPath =  DirConfig.getSavedDir() + File.separator + videoName + ".mp4";
            getProgressDialog().dismiss();
            toast(R.string.str_save_gallery);

            copyFile(path, copyPath);
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                }
            } else {
                MLog.info("ShowFragment",getString(R.string.str_file_not_exist));
            }
            MLog.info(TAG, "copyPath= " + copyPath);
            scanMediaFile(copyPath);
        }

    }

    @UIHandler("download_video_fail")
    public void downLoadVideoFailRes() {
        getProgressDialog().dismiss();
        toast(R.string.str_fail_gallery);
    }

    /**
     * 获取关注列表
     * */
    @UIHandler("get_list_video")
    public void getListVideo() {
        // Full reload from the top, which can also be triggered by the "get_list_video" event.
        showLoading(rootView);
        refreshing = true;
        loadAttentionList(true);
    }

    /**
     * 加载单个视频
     * */
    @UIHandler("list_one_video_success")
    public void listOneVideoFinish(VideoVo video) {
        // In PlayVideoActivity, the list is replaced by the single fetched video, which is bound
        // and scheduled to play; currentIndex is left as it was.
        if (!paused) {
            if(video != null && getActivity() instanceof PlayVideoActivity) {
                videoList.clear();
                videoList.add(video);
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                bindVideoInfo();
                videoUri = video.getVideoUri();
                handler.removeCallbacks(playRunnable);
                handler.postDelayed(playRunnable, 500);
            }

        }
    }


    @UIHandler("server_error")
    public void timeOutRes() {
        // The loader is cleared one second after a server error, as after a list response.
        toast(R.string.str_server_error);
        handler.sendEmptyMessageDelayed(SET_ANIMATION_NULL, 1000);
    }



    final VideoVo currentVideo() {
        // Returns null for an empty list or an index outside 0 to size-1, so callers test for null
        // instead of the index.
        return videoList.size() == 0 || currentIndex < 0
                || currentIndex >= videoList.size() ? null
                : videoList.get(currentIndex);
    }


    final void playCurrent() {
        // Refreshes realUrlPath and videoUri from the current item when the index is valid, then
        // starts playback. With an invalid index, the previous source is reused.
        if (currentIndex >= 0 && currentIndex < videoList.size()) {
            realUrlPath = videoList.get(currentIndex).getCvodid();
            videoUri = videoList.get(currentIndex).getVideoUri();
        }
        startPlay();
    }

    final void showLoading2(){
        // The SET_ANIMATION_NULL message stops this animation and hides the view again.
        imgLoading.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_animation);
        imgLoading.startAnimation(operatingAnim);
    }

    @UIHandler("set_comment_count")
    public void setCommentCount(int count,String resid) {
        VideoVo vo = currentVideo();
        if (vo!=null && resid.equals(vo.getResid())) {
            long commentCount = vo.getCommentCount()+count;
            commentCount = commentCount < 0 ? 0 : commentCount;
            vo.setCommentCount(commentCount);
            texPinLun.setText( vo.getCommentCount() == 0 ? "" : ("" + vo.getCommentCount()));
            Cherry.notityUI("video_comment_has_change",currentIndex,vo);
        }
    }

    /**
     * 当前视频的弹幕，按时间点先后送入弹幕层
     */
    @UIHandler("getListComment")
    public void showTanMu(Map<Integer, List<TanMuInfo>> tanMu) {
        // Bullets are dropped while paused or hidden; fire is called before any text is queued.
        if (barrageView == null || tanMu == null || paused || hidden) {
            return;
        }
        barrageView.fire();
        for (List<TanMuInfo> infos : new TreeMap<Integer, List<TanMuInfo>>(tanMu).values()) {
            for (TanMuInfo info : infos) {
                barrageView.onTextCommentToSend(info.getContent(), info.getDuration(), false, false, null);
            }
        }
    }

    @UIHandler("like_video_success")
    public void likeVideoSuccessRes(String resid, int timeIndex) {
        VideoVo vo;
        if (videoList.size() !=0 && timeIndex >= 0 && timeIndex < videoList.size()) {
            vo = videoList.get(timeIndex);
        } else {
            return;
        }
        if (vo!=null && resid!=null && resid.equals(vo.getResid())) {
            Cherry.notityUI("like_video_has_change",timeIndex,vo);
        }
    }

    @UIHandler("finish_activty")
    public void finishActivityRes(String cvodid) {
        VideoVo vo = currentVideo();
        if (vo!=null && vo.getCvodid().equals(cvodid) && getActivity() instanceof PlayVideoActivity)
            getActivity().finish();
    }


    @UIHandler("delete_userInfo_success")
    public void deleteUserFinish() {
        // After logout, the feed is reloaded from the top with type 2.
        if (!userService.isLogin()) {
            listType = 2;
            getListVideo();
        }
    }

    @UIHandler("open_recomment_friend_success")
    public void openRecommentFriendSuccessRes(boolean hasAttentionPople) {
    }

    @UIHandler("has_attention_people")
    public void hasAttentionPeopleRes(int num) {
        MLog.info(TAG,"hasAttentionPeopleRes-----------"+num);
        // In MainActivity, the feed is reloaded from the top with type 1.
        if (getActivity() instanceof MainActivity) {
            listType = 1;
            getListVideo();
        }
    }

    @UIHandler("loginFinish")
    public void loginFinish() {
        // listType 0 lets the next response be merged whatever its type.
        if (userService.isLogin()) {
            refreshing = true;
            listType = 0;
            loadAttentionList(true);
        }
    }

    /**
     * Set by the field initializers during construction, so it already exists when onClick builds
     * a FollowMorePopup.
     */
    private View.OnClickListener moreListener = new MenuClickListener(this);


    /**
     * PLAY_NEXT_VIDEO plays the current item, and SET_ANIMATION_NULL stops and hides the loader
     * started by showLoading2; any other message is ignored.
     */
    private class MyHandler extends SafeDispatchHandler {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            switch (what) {
                case PLAY_NEXT_VIDEO:
                    playCurrent();
                    break;
                case SET_ANIMATION_NULL:
                    imgLoading.clearAnimation();
                    imgLoading.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    }


}
