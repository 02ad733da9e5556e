/*
 * Launch screen that picks one of two layouts: a first-use guide with three swipeable pages over a
 * background video player, or a plain splash image that opens MainActivity after DELAY_MILLIS. The
 * guide appears while the first-use preference is still true or while isUpdateVersion reports that
 * the stored version differs from the running one; goToMain records both values. Selecting a page
 * updates the bottom dots, realUrlPath and position, then restarts playback through
 * playVieoRunable 500 ms later. Player callbacks reach handleMsg and switch the cover images by
 * buffering progress, while the lifecycle methods pause, resume and release the player.
 */
package com.yy.ent.mobile.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsaza.playersdk.BasePlayer;
import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ext.ui.FixedSpeedScroller;
import com.yy.ent.cherry.ext.ui.FixedTouchViewPager;
import com.yy.ent.cherry.ext.util.StringUtils;
import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.ext.util.pref.CommonPref;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.SafeDispatchHandler;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.service.VideoService;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.video.CacheableYYPlayer;
import com.yy.ent.show.ui.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 项目启动页
 */
public class BootStartActivity extends ShowActivity implements BasePlayer.OnMessageListener {
    private static final String TAG = "BootStartActivity";
    /**
     * Preference keys that goToMain writes and init reads to decide whether the guide pages appear
     * again.
     */
    private static String SPLASH_FIRST_USE = "splash_first_use";
    private static String SPLASH_FIRST_USE_VERSION = "splash_first_use_version";
    public static final int DELAY_MILLIS = 1000;

    private DisplayMetrics dm;

    /**
     * 引导页
     **/
    private LayoutInflater inflater;
    private FixedTouchViewPager mViewPager;
    private SplashViewPagerAdapter mAdapter;
    private List<View> mLists = new ArrayList<View>();
    private List<ImageView> mBottomPoints = new ArrayList<ImageView>();
    private BeginListener mBeginListener; // 进入按钮监听
    private int mPos; // 当前位置
    private FixedSpeedScroller mScroller;
    /**
     * Page-turn duration in milliseconds, given to the FixedSpeedScroller that is installed by
     * reflection.
     */
    private final static int mDuration = 1500;
    /**
     * With three pages, keeping two offscreen on each side keeps every page attached to the pager.
     */
    private final static int OFFSET_LIMIT = 2;

    /**
     * Entries at the same index in img_bg_ids, background, author and cvodids describe one guide
     * page, so these arrays, vlcProgressContainers and mBottomPoints must all hold three items.
     */
    private Integer[] img_bg_ids = {R.drawable.page_one,
            R.drawable.page_two, R.drawable.boot_start_page
    };

    private Integer[] background = {R.drawable.page_one_background,
            R.drawable.page_two_background, R.drawable.boot_start_page};

    private String[] author = {
            "作品by：示例作者一",
            "作品by：示例作者二",
            ""
    };

    /**
     * Video source for each page; play sends entries that start with "http" or "/" to playUrl and
     * all others to playId.
     */
    private String[] cvodids = {
            "v16647a8c7acfb4a72b2eb4875ca7dab0106584094",
            "v192fc296ce6fc3fd4b5ed710f84560c9106524253",
            ""
    };


    /**
     * Cover image of each page, filled by initViewPager and hidden once buffering of that page's
     * video reaches 99.
     */
    private RecycleImageView[] vlcProgressContainers = new RecycleImageView[3];
    private CacheableYYPlayer mYYplayer = null;
    private SurfaceView mSurface;
    private RecycleImageView mSplashBg;

    /**
     * Source for the next play call; it starts at page 0 and is replaced on every page selection.
     */
    private String realUrlPath = cvodids[0];
    /**
     * Index of the page whose cover handlerBuffering and stopGifPlay switch.
     */
    public int position = 0;
    private RecycleImageView bootStartBackground;
    private RecycleImageView bootStartBackgroundone;

    @Inject
    private UserService userService;
    private boolean isHasShowHomeActivity;
    /**
     * Carries playVieoRunable; removing the runnable before each repost keeps only one start
     * pending.
     */
    private Handler mEventHandler = new MyHandler();

    private class MyHandler extends SafeDispatchHandler {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        userService.queryUserInfo();
        init(savedInstanceState);
    }

    private void init(Bundle savedInstanceState) {
        // getBoolean defaults to true, so a fresh install sees the guide; isUpdateVersion(false)
        // adds the case where the stored version differs from the running one.
        if (CommonPref.instance().getBoolean(SPLASH_FIRST_USE, true) || isUpdateVersion(false)) {
            MLog.debug(TAG, "first acccess app or has new vesion to update!");
            // The views must be looked up before initViewPager, whose listener uses both
            // background views, and before createPlayer, which passes mSurface to the player.
            setContentView(R.layout.activity_boot_first_use);
            inflater = LayoutInflater.from(this);
            mViewPager = (FixedTouchViewPager) findViewById(R.id.splashViewpager);
            mSplashBg = (RecycleImageView) findViewById(R.id.iv_splash_bg);
            mSurface = (SurfaceView) findViewById(R.id.surface);
            bootStartBackground = (RecycleImageView) findViewById(R.id.bootStartBackground);
            bootStartBackgroundone = (RecycleImageView) findViewById(R.id.bootStartBackgroundone);

            initBottomPoints();
            initViewPager();
            createPlayer(savedInstanceState);

        } else {
            MLog.debug(TAG, "to  default start page");
            setContentView(R.layout.activity_bootstart);
            mSplashBg = (RecycleImageView) findViewById(R.id.iv_splash_bg);
            ImageManager.instance().loadImageResource(R.drawable.boot_start_page, mSplashBg, ImageConfig.fullImageConfig());
            // startMainTask opens MainActivity after DELAY_MILLIS and then closes this screen.
            getHandler().postDelayed(startMainTask, DELAY_MILLIS);  //默认显示一秒
        }
    }

    /**
     * Dot i marks page i; onPageSelected indexes this list by page position.
     */
    private void initBottomPoints() {
        ImageView bottomPoint1 = (ImageView) findViewById(R.id.splash_bottom_point1);
        ImageView bottomPoint2 = (ImageView) findViewById(R.id.splash_bottom_point2);
        ImageView bottomPoint3 = (ImageView) findViewById(R.id.splash_bottom_point3);

        mBottomPoints.add(bottomPoint1);
        mBottomPoints.add(bottomPoint2);
        mBottomPoints.add(bottomPoint3);
    }

    private void initViewPager() {
        mViewPager.setOffscreenPageLimit(OFFSET_LIMIT);
        View iv = null;
        for (int i = 0; i < img_bg_ids.length; i++) {
            // Each page is inflated once and kept in mLists; the adapter adds and removes these
            // same views and never creates new ones.
            iv = inflater.inflate(R.layout.activity_splash_first_use_item, null);
            final int resid = img_bg_ids[i];
            ImageManager.instance().loadImageResource(resid, (RecycleImageView) iv.findViewById(R.id.splash_bg), ImageConfig.fullImageConfig());
            final TextView texAuthor = (TextView) iv.findViewById(R.id.tex_author);
            texAuthor.setText(author[i]);
            final RecycleImageView temp = (RecycleImageView) iv.findViewById(R.id.video_progress_bar);
            final RecycleImageView imgEnd = (RecycleImageView) iv.findViewById(R.id.img_end);
            temp.setImageResource(background[i]);
            vlcProgressContainers[i] = temp;
            // Only the last page gets the end image and the begin button from its ViewStub; the
            // button calls goToMain.
            if (i == (img_bg_ids.length - 1)) {
                imgEnd.setVisibility(View.VISIBLE);
                ViewStub viewStub = (ViewStub) iv.findViewById(R.id.beginViewStub);
                viewStub.inflate();
                Button begin = (Button) iv.findViewById(R.id.splash_begin);
                begin.setVisibility(View.VISIBLE);
                try {
                    begin.setBackgroundResource(R.drawable.begin_exp_selector);
                } catch (Exception ex) {
                    MLog.error(this, "[splashActivity][start begin] [setBackgroundResource] error=" + ex);
                }
                begin.setVisibility(View.VISIBLE);
                mBeginListener = new BeginListener();
                begin.setOnClickListener(mBeginListener);

            }
            mLists.add(iv);
        }
        // 通过反射替换 ViewPager 的 Scroller 以控制翻页速度
        try {
            // If the field lookup or the assignment throws, the error is logged and the pager
            // keeps its own scroller.
            Field sField = ViewPager.class.getDeclaredField("mScroller");
            sField.setAccessible(true);
            mScroller = new FixedSpeedScroller(mViewPager.getContext(), mDuration);
            sField.set(mViewPager, mScroller);
        } catch (Exception e) {
            MLog.error(TAG, "initFirstUse set scroller duration fail:" + e);
        }
        mAdapter = new SplashViewPagerAdapter(mLists);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // setOrgDuration(true) is called on the scroller on every touch, and returning
                // false leaves the event to the pager's normal handling.
                mScroller.setOrgDuration(true);
                return false;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page whose dot is currently highlighted; it starts at 0 to match the first page.
            private int lastPos = 0;

            @Override
            public void onPageSelected(final int position) {
                // Moving from page 0 to page 1 gives dot 0 the point drawable and dot 1 the strip
                // drawable.
                ImageView lastPoint = mBottomPoints.get(lastPos);
                ImageView curPoint = mBottomPoints.get(position);

                ImageManager.instance().loadImageBackgroundResource(R.drawable.splash_bottom_point, lastPoint, ImageConfig.defaultImageConfig());
                ImageManager.instance().loadImageBackgroundResource(R.drawable.splash_bottom_strip, curPoint, ImageConfig.defaultImageConfig());
                mPos = position;
                lastPos = position;
                realUrlPath = cvodids[position];
                changePosition(position);
                // Stop the current video and drop any pending start, so that only one play runs,
                // 500 ms after the latest selection.
                stopYYplayer();
                mEventHandler.removeCallbacks(playVieoRunable);
                mEventHandler.postDelayed(playVieoRunable, 500);

                // A second later the covers of all pages other than the selected one are shown
                // again, so a page that is revisited starts covered.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetData(position);
                    }
                }, 1000);
                bootStartBackgroundone.setVisibility(View.VISIBLE);
                // The last page hides both background views; other pages show bootStartBackground
                // and leave bootStartBackgroundone visible from the line above.
                if (position == 2) {
                    bootStartBackground.setVisibility(View.GONE);
                    bootStartBackgroundone.setVisibility(View.GONE);
                } else {
                    bootStartBackground.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling, mPos follows the left page; after selection it holds the
                // selected page.
                mPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * For position 1, the covers of pages 0 and 2 become visible and the cover of page 1 is left
     * as it is.
     */
    private void resetData(int position) {
        for (int i = 0; i < vlcProgressContainers.length; i++) {
            if (i != position) {
                vlcProgressContainers[i].setVisibility(View.VISIBLE);
            }
        }
    }

    private void changePosition(int position) {
        this.position = position;
    }

    private class BeginListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            goToMain();
        }
    }

    private void goToMain() {
        // Storing false and the running version sends the next launch down the plain splash path
        // until the version changes.
        CommonPref.instance().putBoolean(SPLASH_FIRST_USE, false);
        String currentVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameFor3GReq();
        CommonPref.instance().putString(SPLASH_FIRST_USE_VERSION, currentVersion);
        // The player is released before MainActivity is started 500 ms later.
        releasePlayer();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(MainActivity.class);
                finish();
            }
        }, 500);
    }

    private Runnable startMainTask = new Runnable() {
        @Override
        public void run() {
            isHasShowHomeActivity = true;
            // finish runs in the finally block, so the splash closes even when starting
            // MainActivity throws.
            try {
                startActivity(MainActivity.class);
            } catch (Exception ex) {
                MLog.error(this, "startMainTask error:" + ex);
            } finally {
                finish();
            }
        }
    };

    private class SplashViewPagerAdapter extends PagerAdapter {

        /**
         * Keeps its own list of views, all of which initViewPager creates in advance.
         */
        public SplashViewPagerAdapter(List<View> lists) {
            mLists = lists;
        }

        private List<View> mLists;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed views stay in the list, so instantiateItem can add the same view back later.
            container.removeView(mLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mLists.get(position));
            // The view itself serves as the page key, which isViewFromObject checks by identity.
            return mLists.get(position);
        }

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Returns true when no version is stored or the stored one differs from the running version,
     * ignoring case. It returns false when the two match, or when nothing is stored, firstLogin is
     * true and the first-use flag is still true. With firstLogin false and no stored version, the
     * expression is !(false && ...), which gives true.
     */
    private boolean isUpdateVersion(boolean firstLogin) {
        boolean result = true;
        String currentVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameFor3GReq();
        String lastVersion = CommonPref.instance().getString(SPLASH_FIRST_USE_VERSION);
        if (StringUtils.isNullOrEmpty(lastVersion)) {
            result = !(firstLogin && CommonPref.instance().getBoolean(SPLASH_FIRST_USE, true));
        } else {
            if (currentVersion.equalsIgnoreCase(lastVersion)) {
                result = false;
            }
        }
        return result;
    }


    /**
     * Any earlier player is released first, so only one instance holds the surface; the first play
     * is scheduled 500 ms after setup.
     */
    private void createPlayer(Bundle savedInstanceState) {
        if (mYYplayer != null) {
            mYYplayer.release();
            mYYplayer = null;
        }
        mYYplayer = new CacheableYYPlayer(this, savedInstanceState, mSurface);
        // Player logs go to playercore.txt in the sdklog folder under the app's log directory.
        mYYplayer.initPlayerLog(BasicConfig.getInstance().getLogDir().getAbsolutePath() + File.separator + "sdklog", "playercore.txt");
        mYYplayer.initPlayerStatistics(1, 0, "APP_ID_PLACEHOLDER", 0, null);
        mYYplayer.useHttpDns(true);
        mYYplayer.setFullViewMode(true);
        mYYplayer.setOnMessageListener(this);
        mEventHandler.postDelayed(playVieoRunable, 500);
    }

    private Runnable playVieoRunable = new Runnable() {
        @Override
        public void run() {
            // The null check skips the start when the player was released before the delay ran
            // out.
            if (mYYplayer != null) {
                play();
            }
        }
    };


    private void play() {
        if (mYYplayer != null) {
            // Values that start with "http" or "/" are treated as a URL or file path; anything
            // else goes to playId as an id with the "mp4" format and the VideoService token.
            if (realUrlPath.startsWith("http") || realUrlPath.startsWith("/")) {
                mYYplayer.playUrl(realUrlPath);
            } else {

                mYYplayer.playId(realUrlPath, "mp4", 3, VideoService.token);
            }
        }
    }

    @Override
    public void handleMsg(BasePlayer.MsgParams msgParams) {
        switch (msgParams.type) {
            case 5: // 缓冲进度
                handlerBuffering(msgParams);
                break;
            case 6: // 播放结束
                handlerEnd(msgParams);
                break;
            default:
                break;
        }

    }

    /**
     * A progress value of 40 hides bootStartBackground unless the player reports local playback; a
     * value of 99 or more calls stopGifPlay, which uncovers the current page's video.
     */
    private void handlerBuffering(BasePlayer.MsgParams msgParams) {
        if (vlcProgressContainers[position] != null) {
            if (msgParams.param1 < 99) {
                if ((vlcProgressContainers[position] != null) &&
                        (vlcProgressContainers[position].getVisibility() == View.VISIBLE)) {
                    vlcProgressContainers[position].setVisibility(View.VISIBLE);
                }
                if (!mYYplayer.isLocalPlay) {
                    startGifPlay(msgParams.param1);
                }
            } else {
                stopGifPlay();
            }
        }
    }


    private void startGifPlay(long per) {
        bootStartBackground.setVisibility(View.GONE);

    }

    /**
     * Hides the current page's cover, clears the surface background and hides
     * bootStartBackgroundone, then shows bootStartBackground again.
     */
    private void stopGifPlay() {
        if (vlcProgressContainers[position] != null) {
            vlcProgressContainers[position].setVisibility(View.GONE);
        }
        mSurface.setBackground(null);
        bootStartBackgroundone.setVisibility(View.GONE);
        bootStartBackground.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the same source, so a page's video loops until the page changes or the player is
     * released.
     */
    protected void handlerEnd(BasePlayer.MsgParams msgParams) {
        MLog.info(this, "onPlayerEvent MSG_PLAY_END ");
        play();
    }

    private void pauseYYplayer() {
        if (mYYplayer != null) {
            mYYplayer.pausePlay();
        }
    }

    private void stopYYplayer() {
        if (mYYplayer != null) {
            mYYplayer.stopPlay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause here pairs with onResume, which restarts playback through the delayed
        // runnable.
        pauseYYplayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a live player is restarted; after goToMain or onDestroy the field is null and
        // nothing is posted.
        if (mYYplayer != null) {
            mEventHandler.removeCallbacks(playVieoRunable);
            mEventHandler.postDelayed(playVieoRunable, 500);
        }
    }

    /**
     * Setting the field to null makes later play, pause and stop calls skip the player.
     */
    private void releasePlayer() {
        if (mYYplayer != null) {
            mYYplayer.release();
            mYYplayer = null;
        }
    }

}
