/*
 * Hosts the app's bottom-tab home screen. A tab click is looked up in two id-keyed tables to get a
 * fragment class and a statistics event, and goToFragment shows that fragment and reports the
 * event. Login state sets which tabs are visible and which icon the profile tab uses, and
 * @UIHandler event handlers refresh this after login, account deletion, new notices and push
 * registration. A soft-keyboard watcher hides the bottom bar, root strip and camera button while
 * the chat root is shrunk, and shows them again when it grows back.
 */
package com.yy.ent.mobile.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.umeng.message.PushAgent;
import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.utils.Base64Tools;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.service.MainService;
import com.yy.ent.mobile.ui.live.LiveActivity;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.base.StaEvent;
import com.yy.ent.mobile.ui.camera.CameraActivity;
import com.yy.ent.mobile.ui.discover.DiscoverFragment;
import com.yy.ent.mobile.ui.follow.FollowFragment;
import com.yy.ent.mobile.ui.message.MessageFragment;
import com.yy.ent.mobile.ui.personal.PersonalFragment;
import com.yy.ent.push.PushSdk;
import com.yy.ent.show.ui.R;
import com.yy.ent.udb.sdk.UdbSdk;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.layout_main_activity)
public class MainActivity extends ShowActivity {
	private static final String TAG = "MainActivity";

	/**
	 * Keyed by tab view id. Every id passed to goToFragment must be in both this map and staMap,
	 * because staMap.get(tabId).name() throws on a missing key.
	 */
	private Map<Integer, Class<? extends Fragment>> fragmentMap = new HashMap<Integer, Class<? extends Fragment>>();
	/**
	 * Written only by the "destory_player" handler and read through isDestory().
	 */
	private boolean isDestory = false;
	public boolean isDestory() {
		return isDestory;
	}
	@Inject
	private MainService mainService;

	@ViewInject(R.id.rb_message)
	private RadioButton rbMessage;

    @ViewInject(R.id.message_redDot)
    private ImageView messageNew;

	@ViewInject(R.id.home_bottom)
	private RelativeLayout homeBottom;

	@ViewInject(R.id.lin_root)
	private LinearLayout linRoot;

	@ViewInject(R.id.btn_camera)
	private RecycleImageView btnCamera;

	@ViewInject(R.id.mChatRoot)
	private ResizeLayout mChatRoot;
	@ViewInject(R.id.rb_profile)
	private RadioButton rbProfile;

	@ViewInject(R.id.rb_discovery)
	private RadioButton rbDiscovery;

	@ViewInject(R.id.dismiss_view)
	private View mDismiss;

	private PushAgent mPushAgent;
	/**
	 * btn_camera has an event here but no entry in fragmentMap, since tapping it starts
	 * CameraActivity instead of showing a fragment.
	 */
	private Map<Integer, StaEvent> staMap = new HashMap<Integer, StaEvent>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// A live invitation from push opens this screen with ACTION_LIVE; the live room takes its extras.
		if ("com.yy.ent.mobile.ui.ACTION_LIVE".equals(getIntent().getAction())) {
			startActivity(new Intent(this, LiveActivity.class).putExtras(getIntent()));
		}
	}

	private void init() {

		PushSdk.start(this);
		
		// Both maps are filled before goToFragment(R.id.rb_main) below, which reads them.
		fragmentMap.put(R.id.rb_main, FollowFragment.class);
		fragmentMap.put(R.id.rb_discovery, DiscoverFragment.class);
		fragmentMap.put(R.id.rb_message, MessageFragment.class);
		fragmentMap.put(R.id.rb_profile, PersonalFragment.class);
		staMap.put(R.id.rb_main, StaEvent.follow_tab);
		staMap.put(R.id.rb_discovery, StaEvent.discovery_tab);
		staMap.put(R.id.rb_message, StaEvent.notice_tab);
		staMap.put(R.id.rb_profile, StaEvent.me_tab);
		staMap.put(R.id.btn_camera, StaEvent.shot_tab);

		// Opens on the follow tab. updateUnLogin then hides the discovery and message tabs when no
		// user is logged in.
		goToFragment(R.id.rb_main);
		updateUnLogin();
		initData();

		initMsgTabNewFlag();
		// Runs only for a logged-in user, and the reply arrives in shortCutLoginFinish.
		shortCutLogin();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

    private void initData() {
		if(!userService.isLogin()) {
			userService.queryUserInfo();
		}

		// A height that grows, for example from 900 to 1600 px, is read as the keyboard closing:
		// the bars come back, the input container is told to hide, and the layout watcher is
		// removed. An equal or smaller height hides the bars.
		mChatRoot.setListener(new ResizeLayout.ResizeListener() {
			@Override
			public void onResize(int h, int oldh) {
				if(h>oldh){
					homeBottom.setVisibility(View.VISIBLE);
					linRoot.setVisibility(View.VISIBLE);
					btnCamera.setVisibility(View.VISIBLE);
					Cherry.notityUI("hidden_input_container");
					stopSoftKeyboardStateListener();
				}else{
					homeBottom.setVisibility(View.GONE);
					linRoot.setVisibility(View.GONE);
					btnCamera.setVisibility(View.GONE);
				}
			}
		});
	}

	@OnClick({ R.id.rb_main, R.id.rb_message, R.id.btn_camera, R.id.rb_discovery, R.id.rb_profile })
	public void onClickTab(View view) {
		int tabId = view.getId();
		// The camera button opens CameraActivity, yet currentTabId is still set to btn_camera
		// below.
		if(tabId == R.id.btn_camera) {
			startActivity(CameraActivity.class);
			reportTimesEvent2(staMap.get(tabId).name());
		} else if(!userService.isLogin() && tabId == R.id.rb_profile){
				goToFragment(R.id.rb_discovery);
		}else {
			goToFragment(tabId);
		}

		// Opening the message tab clears both the red dot and the stored new-message flag.
		if(tabId == R.id.rb_message) {
			hideMessageTabNewFlag();
		}
		currentTabId = tabId;
	}

	private int currentTabId;
	public void goToFragment(int tabId) {

		// Only the follow tab gets a transparent bottom bar; every other tab uses the opaque tab
		// colour.
		if(tabId==R.id.rb_main){
			homeBottom.setBackgroundResource(R.color.transparent);
		}else {
			homeBottom.setBackgroundResource(R.color.other_tab);
		}
		MLog.info(this, "goToPage tabId:"+tabId);
		showFragment(R.id.container_fragment_content, fragmentMap.get(tabId), String.valueOf(tabId));
		reportTimesEvent2(staMap.get(tabId).name());
	}
	public boolean isShowDismiss() {
		return mDismiss.getVisibility() == View.VISIBLE;
	}

	@UIHandler("loginFinish")
	public void loginFinish() {
		unLoginState();
		// performClick runs onClickTab, so the discovery fragment, its statistics event and
		// currentTabId are all updated together.
		if(userService.isLogin()&&currentTabId!=R.id.rb_main){
			rbDiscovery.performClick();
		}
		userService.saveUmengdeviceToken();
	}

	@UIHandler("delete_userInfo_success")
	public void deleteUserFinish() {
		unLoginState();
		if(!userService.isLogin()) {
			goToFragment(R.id.rb_discovery);
		}
	}

	@UIHandler("get_list_video")
	private void unLoginState() {
		if (!userService.isLogin()){
			updateUnLogin();
		}else {
			rbDiscovery.setVisibility(View.VISIBLE);
			rbMessage.setVisibility(View.VISIBLE);
			Drawable myImage = getResources().getDrawable(R.drawable.tab_me_pressed);
			rbProfile.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null, null);
		}
	}
	private void shortCutLogin() {
		if(userService.isLogin()) {
			UdbSdk.getClient().shortCutLogin(userService.getUid());
		}
	}
	@UIHandler("on_udb_shortCutLogin")
	public void shortCutLoginFinish(LoginAck2 ack) {
		MLog.info(TAG,"shortCutLoginFinish="+ack);
		// A resCode other than 0 is ignored. On success the ticket's OTP bytes are Base64-encoded
		// and sent with ack.context to updateUserInfo.
		if(ack.resCode==0){
			JumpCode code = OpenUdbSdk.INSTANCE.ExchangeTicketByte(ack.yyuid,"UDB_APP_ID_PLACEHOLDER");

			MLog.info(TAG, "loginWithSmsFinish");
			String ms1= Base64Tools.encode(code.getOtps());
			MLog.info(TAG, "ms1 encoded");
			userService.updateUserInfo(ack.context,ms1);

		}
	}
	private void updateUnLogin() {
		if(!userService.isLogin()) {
			rbDiscovery.setVisibility(View.INVISIBLE);
			rbMessage.setVisibility(View.INVISIBLE);
			Drawable myImage = getResources().getDrawable(R.drawable.tab_search_pressed);
			rbProfile.setCompoundDrawablesWithIntrinsicBounds(null, myImage, null, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitTime starts at 0, so the first press always shows the toast. Pressing at t and
			// again at t+1500 ms finishes the activity, while t+2500 ms shows the toast again and
			// restarts the window.
			if(System.currentTimeMillis() - exitTime > 2000) {
				toast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Consuming the key stops the default back handling from closing the activity on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long exitTime;

	@UIHandler("notice/listNotice.action")
	private void onNewMessageNotice() {
		if(userService.isLogin()) {
			// If the message tab is already open, a new notice clears the stored flag instead of
			// showing the dot.
			if(currentTabId != R.id.rb_message) {
			    messageNew.setVisibility(View.VISIBLE);
			}else {
				mainService.removeNewFlag();
			}
		}else {
			messageNew.setVisibility(View.GONE);
		}
	}

	private void hideMessageTabNewFlag() {
		 messageNew.setVisibility(View.GONE);
		mainService.removeNewFlag();
	}

	private void initMsgTabNewFlag() {
		if(mainService.hasNewMsg()&&userService.isLogin()) {
		     messageNew.setVisibility(View.VISIBLE);
		}
	}

	@TargetApi(17)
	protected boolean checkActivityValid() {
		if (this == null) {
			MLog.warn(this, "Fragment " + this + " not attached to Activity");
			return false;
		}

		// Delayed tasks and layout callbacks call this check so they stop once the activity is
		// finishing or destroyed. isDestroyed exists only from API 17 on.
		if (isFinishing()) {
			MLog.warn(this, "activity is finishing");
			return false;
		}

		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1) { // API
																			// 17
			if (isDestroyed()) {
				MLog.warn(this, "activity is isDestroyed");
				return false;
			}
		}

		return true ;
	}

	@UIHandler("start_softkey_board")
    private void startSoftKeyboardStateListener() {
		// The layout listener is attached 50 ms later through mCheckSoftKeyboardTask, not straight
		// away.
		getHandler().postDelayed(mCheckSoftKeyboardTask, 50);
    }
	private Runnable mCheckSoftKeyboardTask = new Runnable() {
		@Override
		public void run() {
			if (!checkActivityValid()) {
				return;
			}

		    mChatRoot.getViewTreeObserver().addOnGlobalLayoutListener(mChatRootViewGlobalLayoutListener);
		    Cherry.notityUI("open_softkey_board");
		}
	};

    /**
     * A gap under 100 px between the root view and mChatRoot counts as the keyboard being closed.
     * With a 1920 root and an 1850 chat root the gap is 70, so the bars return and the watcher
     * detaches; with a gap of 800 they stay hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mChatRootViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (!checkActivityValid()) {
				return;
			}

			if (mChatRoot != null && (mChatRoot.getRootView().getHeight() - mChatRoot.getHeight() < 100)) {
				homeBottom.setVisibility(View.VISIBLE);
				linRoot.setVisibility(View.VISIBLE);
				btnCamera.setVisibility(View.VISIBLE);
				Cherry.notityUI("hidden_input_container");
				stopSoftKeyboardStateListener();
			}else {
				homeBottom.setVisibility(View.GONE);
				linRoot.setVisibility(View.GONE);
				btnCamera.setVisibility(View.GONE);
			}
		}
	};
	private void stopSoftKeyboardStateListener() {
		if (mChatRoot == null || !checkActivityValid()) {
			return;
		}
		// Before API 16 only the older removeGlobalOnLayoutListener name exists. Removing the
		// pending task as well stops a queued check from attaching the listener again.
		if (Build.VERSION.SDK_INT < 16) {
		    mChatRoot.getViewTreeObserver().removeGlobalOnLayoutListener(mChatRootViewGlobalLayoutListener);
		} else {
			mChatRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mChatRootViewGlobalLayoutListener);
	    }
		getHandler().removeCallbacks(mCheckSoftKeyboardTask);
	}

    @UIHandler("destory_player")
	public void isReleasePlay(boolean isDestroy) {
		isDestory = isDestroy;
	}

	/**
	 * Probes the camera by opening it and releasing it on success. A null result or any exception
	 * counts as unusable.
	 */
	public boolean isCameraCanUse() {
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			canUse = mCamera != null;
		} catch (Exception e) {
			canUse = false;
		}
		if (canUse) {
			mCamera.release();
		}
		return canUse;

	}

	@UIHandler("onUmengRegisterCallback")
    void umengUpdateStatusCb() {
         MLog.info(TAG, "umengUpdateStatusCb");
        if (!userService.isLogin()) {
            return;
        }
        userService.saveUmengdeviceToken();
    }


}
