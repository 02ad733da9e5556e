/*
 * Shows a user profile: a header with avatar, nickname and video/concern/fan counts above a
 * ViewPager of child list pages. On view creation it reads a uid extra from the hosting activity's
 * intent. A uid selects the public variant, which has only a videos page and, for a signed-in
 * viewer of someone else, a follow/unfollow button. No uid selects the signed-in user's own
 * variant, with videos, concerns and fans pages. The variant builds a ContentsFetcher that asks
 * UserService for data on start, on unhide and on refresh, and results return through the
 * @UIHandler methods, which store the loaded lists and totals and clear the fetcher's in-flight
 * flags.
 */
package com.yy.ent.mobile.ui.personal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.common.message.Log;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.login.LoginNextActivity;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的界面:查看他人页面会有关注,取消关注的按钮;点击头像能进入编辑个人信息界面
 */
@ContentView(R.layout.fragment_personal)
public class PersonalFragment extends ShowFragment {

	/**
	 * Page order is videos, concerns, fans; relocateCategoryIndicator and didClickCategoryButton
	 * rely on that same 0/1/2 order.
	 */
	@ViewInject(R.id.personal_content_view_pager)
	private ViewPager bottomViewPager;
	/**
	 * Moved sideways by relocateCategoryIndicator so it sits centred under the chosen category
	 * wrapper.
	 */
	@ViewInject(R.id.personal_page_indicator_image_view)
	private View pageIndicatorView;

	@ViewInject(R.id.personal_videos_wrapper_layout)
	private View videosWrapper;
	@ViewInject(R.id.personal_concerns_wrapper_layout)
	private View concernsWrapper;
	@ViewInject(R.id.personal_fans_wrapper_layout)
	private View fansWrapper;

	@ViewInject(R.id.personal_avatar_image_view)
	private RecycleImageView avatarImageView;
	@ViewInject(R.id.personal_nickname_label)
	private TextView nicknameLabel;
	@ViewInject(R.id.personal_videos_value_label)
	private TextView videosCountValueLabel;
	@ViewInject(R.id.personal_concerns_value_label)
	private TextView concernsCountValueLabel;
	@ViewInject(R.id.personal_fans_value_label)
	private TextView fansCountValueLabel;

	@ViewInject(R.id.personal_social_bt)
	private Button socialButton;

	/**
	 * Created once per fragment instance; onCreateView hands each of them a back-reference to this
	 * fragment.
	 */
	private WorkFragment videosGridViewFragment = new WorkFragment();
	private PersonalMemberListFragment concernsListViewFragment = new PersonalMemberListFragment();
	private PersonalMemberListFragment fansListViewFragment = new PersonalMemberListFragment();
	
	@ViewInject(R.id.mid)
     private RelativeLayout headerMidView;
	 
	/**
	 * Index into the wrappers array in relocateCategoryIndicator, so it must stay within 0..2;
	 * updated when a page is selected.
	 */
	private int chosenInfoCategoryIdx = 0;
	/**
	 * Paging total for videos; while it is 0, calcLoadingCount returns 0 once any video list has
	 * loaded, so load-more requests nothing.
	 */
	private int totalPlays = 0;
	/**
	 * -1 until personal info arrives; with a negative total, calcLoadingCount asks for nothing
	 * once a list has loaded.
	 */
	private int totalFans = -1;
	private int totalConcerns = -1;
	private PersonalUIRefreshListener refreshListener;
	@Inject
	UserService userService;

	/**
	 * Stays null when there is no uid extra and no signed-in user info; onStart and
	 * onHiddenChanged check for that before refreshing.
	 */
	private ContentsFetcher fetcher;

	@ViewInject(R.id.mine_info_region)
	private RelativeLayout mineInfoRegion;

	@ViewInject(R.id.personal_back_button)
	private View backButton;

	@ViewInject(R.id.personal_edit_button)
	private Button modifyButton;
	
	@ViewInject(R.id.personal_edit_re)
	private RelativeLayout modifyRe;

	/**
	 * Replaced with a new set only when the previous one is not running; animateBack cancels it.
	 */
	public AnimatorSet hideAnimatorSet;
	AnimatorSet backAnimatorSet;

	@ViewInject(R.id.top)
	private RelativeLayout topView;
	@ViewInject(R.id.mine_info_region)
	private RelativeLayout mineInfoRegionView;

	/**
	 * Shows the raw text, then keeps the parsed count as the paging total; text that
	 * does not parse leaves the total unchanged.
	 */
	public void updateVideosCountValueLabel(String plays) {
		videosCountValueLabel.setText(plays);
		// Broadcasts the raw text under "set_video_data" for other UI handlers before any parsing.
		Cherry.notityUI("set_video_data", plays);
		int count = 0;
		try {
			count = Integer.parseInt(plays);
		} catch (NumberFormatException e) {
			MLog.error("NumberFormatException", "%s", e);
		}
		// Counts of 0 or 1 are ignored as well, so "1" keeps an earlier total of, say, 9.
		if (count > 1) {
			totalPlays = count;
		}
		
	}
	
	/**
	 * Collapses the header: hides the top and middle views and shrinks the info region to 50dp.
	 */
	public void hideHeaderView(boolean animated) {
		topView.setVisibility(View.GONE);
		headerMidView.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mineInfoRegionView.getLayoutParams();
		// Example: at density 3.0, 50dp gives 150.5, which the int cast turns into 150 px.
		params.height=(int) dip2px(getActivity(), 50);
		mineInfoRegionView.setLayoutParams(params);
	}
	
	
	/**
	 * Undoes hideHeaderView, giving the info region back its 186dp height.
	 */
	public  void showHeaderView(boolean animated) {
		topView.setVisibility(View.VISIBLE);
		headerMidView.setVisibility(View.VISIBLE);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mineInfoRegionView.getLayoutParams();
		params.height=(int) dip2px(getActivity(), 186);
		mineInfoRegionView.setLayoutParams(params);
	}

	public void setRefreshListener(PersonalUIRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Holds the uid and which extra data to load, plus one in-flight flag per fetch kind, indexed
	 * by the FetchKind constants.
	 */
	private class ContentsFetcher {
		static private final int PlaysPerRow = 3;
		/**
		 * Nine videos per page: three rows of three.
		 */
		static private final int PlaysPerPage = PlaysPerRow * 3;
		/**
		 * Member lists are asked for in one request of up to 2000 entries.
		 */
		static private final int MembersPerPager = 2000;
		
		public final static int FetchKindVideos = 0;
		public final static int FetchKindConcerns = 1;
		public final static int FetchKindFans = 2;
		
		/**
		 * Entries start as null, which fetchMore treats as not fetching; fetchMore sets an entry
		 * to true and completeFetching sets it back to false.
		 */
		private Boolean[] fetchingTags = new Boolean[3];
		private long uid;
		private Boolean wantFriends;
		private Boolean wantSocialConnection;

		ContentsFetcher(long theUid, Boolean theWantFriends, Boolean theWantSocialConnection) {
			uid = theUid;
			wantFriends = theWantFriends;
			wantSocialConnection = theWantSocialConnection;
		}

		/**
		 * Does not check or set fetchingTags, so it can run while a fetchMore request is still
		 * pending.
		 */
		private void refreshData() {
			// Reloads as many videos as are already shown, so a refresh does not shrink the grid
			// back to one page; when nothing is loaded yet it asks for one page of 9.
			int playsCount = loadedPlays == null || loadedPlays.isEmpty() ? PlaysPerPage : loadedPlays.size();
			userService.loadPersonalVideos(PersonalFragment.this, uid, playsCount);
			userService.loadPersonalInfo(PersonalFragment.this, uid);

			Log.b("loadPersonalInfo(", PersonalFragment.this + ", " + uid + ")");
			// The concern and fan lists are the signed-in user's own, loaded without the uid, so
			// only the own variant turns this on.
			if (wantFriends) {
				int loadingCount = MembersPerPager;
				userService.loadOwnConcernsList(loadingCount);
				loadingCount = MembersPerPager;
				userService.loadOwnFansList(loadingCount);
			}
			if (wantSocialConnection) {
				userService.loadSocialConnectionValueForUserWithId(PersonalFragment.this, uid);
			}
		}
		
		//求在已经加载了loadedItems的情况下还应该再加载多少条
		private int calcLoadingCount(List<Map<String, Object>> loadedItems, int allItemsCount, int itemsPerPage) {
			int loadingCount = 0;
			Boolean firstLoading = loadedItems == null;
			
			if (firstLoading || loadedItems.size() < allItemsCount) {
				//如果loadedItems装不下所有的对象，则说明还得继续加载
				if (firstLoading) {
					loadingCount = itemsPerPage;
				} else {
					int currentPage = (int)Math.round(Math.ceil((double)(loadedItems.size()) / itemsPerPage));
					loadingCount = itemsPerPage * (currentPage + 1);
				}
			}
			
			return loadingCount;
		}
		
		public void fetchMore(int fetchKind) {
			Boolean fetching = fetchingTags[fetchKind];
			if (Boolean.TRUE.equals(fetching)) {
				return;
			}
			// Set before the request goes out, so repeated load-more calls during one request
			// return early.
			fetchingTags[fetchKind] = true;
			
			int loadingCount;
			switch(fetchKind) {
			case FetchKindVideos:
				loadingCount = calcLoadingCount(loadedPlays, totalPlays, PlaysPerPage);
				if (loadingCount > 0) {
					userService.loadPersonalVideos(PersonalFragment.this, uid, loadingCount);
				}
				break;
				
			case FetchKindConcerns:
				loadingCount = calcLoadingCount(loadedConcerns, totalConcerns, MembersPerPager);
				if (loadingCount > 0) {
					userService.loadOwnConcernsList(loadingCount);
				}
				break;
				
			case FetchKindFans:
				loadingCount = calcLoadingCount(loadedFans, totalFans, MembersPerPager);
				if (loadingCount > 0) {
					userService.loadOwnFansList(loadingCount);
				}
				break;
			}
		}
		
		public void completeFetching(int fetchKind) {
			fetchingTags[fetchKind] = false;
		}
	}
	
	/**
	 * Three actions chosen by the profile variant; they are filled in before onCreateView runs
	 * doUISetup.
	 */
	private class UserSpecificVariants {
		public Runnable doUISetup;
		public Runnable doFollowing;
		public Runnable doIgnoring;
	}

	/**
	 * Intent extra holding the uid to show; if it is absent the read gives -1, which means the
	 * signed-in user's own profile.
	 */
	static final String PersonalFragmentArgumentsKey = "personal_activity_arg_uid";
	UserSpecificVariants userVariants = new UserSpecificVariants();

	private void setupOwnUserVariants(long theUid) {
		// Own profile: concern and fan lists are loaded, and the follow state is never looked up.
		fetcher = new ContentsFetcher(theUid, true, false);
		
		userVariants.doUISetup = new Runnable() {
			@Override
			public void run() {
				setupOwnPersonalUI();
			}
		};
		
		// The own layout hides the social button and never loads the follow state, so these
		// actions only throw if something runs them anyway.
		userVariants.doIgnoring = userVariants.doFollowing = new Runnable() {
			@Override
			public void run () {
				throw new RuntimeException("当前用户不可能关注/取关自己，程序猿哥哥的脑子肯定被门挤了");
			}
		};
	}
	
	private void setupPublicUserVariants(final long theUid, Boolean wantSocialInfo) {
		// The follow state is looked up only when wantSocialInfo is true.
		fetcher = new ContentsFetcher(theUid, false, wantSocialInfo);
		
		userVariants.doUISetup = new Runnable() {
			@Override
			public void run() {
				setupPublicPersonalUI();	
			}
		};
		
		userVariants.doFollowing = new Runnable() {
			@Override
			public void run() {
				// true follows this uid; the outcome arrives in socialConnectionDidChange.
				userService.changeSocialConnectionForUserWithId(PersonalFragment.this, theUid, true);
			}
		};
		
		userVariants.doIgnoring = new Runnable() {
			@Override
			public void run() {
				userService.changeSocialConnectionForUserWithId(PersonalFragment.this, theUid, false);
			}
		};
	}
	
	private void setupUserSpecificVariants() {
		Intent startIntent = getActivity().getIntent();
		long theUid = startIntent.getLongExtra(PersonalFragmentArgumentsKey, -1);
		Boolean forActivity = theUid != -1;
		
		UserInfo userInfo = userService.getUserInfo();
		if (forActivity) {
			// The follow lookup happens only for a signed-in viewer of another uid; a viewer
			// opening their own uid gets the public layout with no button.
			setupPublicUserVariants(theUid, userService.isLogin() && userService.getUid() != theUid);
		} else if (userInfo != null) {
			// When neither branch runs, fetcher and doUISetup stay null and no data is loaded.
			setupOwnUserVariants(userInfo.getUid());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Variants go first so that doUISetup exists; the shared UI is set up before doUISetup
		// sets the pager adapter.
		setupUserSpecificVariants();
		setupSharedUI();
		if (userVariants != null && userVariants.doUISetup != null) {
			userVariants.doUISetup.run();
		}
		videosGridViewFragment.setParentFragment(this);
		concernsListViewFragment.setPersonalFragment(this);
		fansListViewFragment.setPersonalFragment(this);

		Log.d("refreshData", "refresh我的界面数据");
		initView();
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		if (fetcher != null) {
			// Runs on every start, so the profile reloads each time the fragment becomes visible
			// again.
			fetcher.refreshData();
		}
	}

	private void initView(){
		// 0：个人信息修改按钮点击事件
		avatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putBoolean("flag", true);
				startActivity(LoginNextActivity.class,args);
			}
		});
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// On being shown again it jumps back to the videos page and reloads everything.
		if (!hidden && bottomViewPager != null && fetcher != null) {
			// 显示时，且已经加载了相关界面，则刷新界面
			bottomViewPager.setCurrentItem(0);
			fetcher.refreshData();
		}
	}

	private void setupSharedUI() {
		// Keeps all three pages alive, so switching tabs does not recreate the child fragments.
		bottomViewPager.setOffscreenPageLimit(3);
		chosenInfoCategoryIdx = 0;

		// Widths are only known after layout, so the indicator is re-centred whenever its layout
		// changes.
		pageIndicatorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				relocateCategoryIndicator();
			}
		});

		bottomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int pageIdx) {
				chosenInfoCategoryIdx = pageIdx;
				relocateCategoryIndicator();
			}
		});
	}

	/**
	 * Pull-to-refresh reloads everything through refreshData, while load-more pages only the given
	 * kind.
	 */
	private PersonalUIRefreshListener refreshListenerWithKind(final int fetchKind) {
		return new PersonalUIRefreshListener() {

			@Override
			public void onRefreshCurrent() {
				fetcher.refreshData();
			}

			@Override
			public void onLoadMore() {
				fetcher.fetchMore(fetchKind);
			}

		};
	}

	private void setupOwnPersonalUI() {
		// The own profile hides the follow and back buttons.
		View[] commonInvisibles = new View[] { socialButton, backButton, };
		for (View buttonView : commonInvisibles) {
			buttonView.setVisibility(View.GONE);
		}

		ShowFragment[] viewFragments = new ShowFragment[] { videosGridViewFragment, concernsListViewFragment, fansListViewFragment, };
		bottomViewPager.setAdapter(new ArrayFragmentPagerAdapter(getChildFragmentManager(), viewFragments));

		// The videos page gets no listener here; its refresh comes through the "pull_to_refresh"
		// handler.
		concernsListViewFragment.setPTRefreshListener(refreshListenerWithKind(ContentsFetcher.FetchKindConcerns));
		fansListViewFragment.setPTRefreshListener(refreshListenerWithKind(ContentsFetcher.FetchKindFans));
	}

	private void setupPublicPersonalUI() {
		// The public profile hides the concerns/fans counters, the edit button and the activity's
		// feedback button; socialButton is shown again only by socialConnectionValueDidLoad.
		View[] pushInvisibles = new View[] { fansWrapper, concernsWrapper, socialButton, modifyButton,getActivity().findViewById(R.id.feedbackButton) };
		for (View view : pushInvisibles) {
			view.setVisibility(View.GONE);
		}

		// With a single page, only the videos list is shown for another user.
		ShowFragment[] viewFragments = new ShowFragment[] { videosGridViewFragment, };
		bottomViewPager.setAdapter(new ArrayFragmentPagerAdapter(getChildFragmentManager(), viewFragments));
	}

	private void fillIdentities(String nickName, String avatarURL, int plays, int concerns, int fans) {
		// Falls back to the default live icon while the avatar loads or if it cannot be loaded.
		ImageManager.instance()
		.loadImage(avatarURL, avatarImageView, ImageConfig.defaultImageConfig(), R.drawable.icon_default_live);
		nicknameLabel.setText(nickName);
		concernsCountValueLabel.setText(String.valueOf(concerns));
		fansCountValueLabel.setText(String.valueOf(fans));
		// Passes the avatar, nickname and counts on to other UI handlers.
		Cherry.notityUI("set_userinfo_data", avatarURL, nickName);
		Cherry.notityUI("setting_top_data", concerns, fans);
		
		Log.b("fillIdentities:" + nickName, avatarURL);
	}

	/**
	 * These stay null until the first successful load; calcLoadingCount treats null as the first
	 * load.
	 */
	private List<Map<String, Object>> loadedPlays;
	private List<Map<String, Object>> loadedConcerns;
	private List<Map<String, Object>> loadedFans;

	@UIHandler("get_personal_videos_success")
	private void ownVideosDidLoad(Object sender, Boolean success, List<Map<String, Object>> videosInfo) {
		// Only results for requests this instance made are handled; other senders are ignored.
		if (sender == this) {
			// The flag is cleared even on failure, and the earlier list is kept.
			fetcher.completeFetching(ContentsFetcher.FetchKindVideos);
			if (success) {
				loadedPlays = videosInfo;
			}
		}
	}

	@UIHandler("get_personal_info_done")
	private void ownUserInfoDidLoad(Object sender, Boolean success, HashMap<String, Object> theUserInfo) {
		// Missing counts are read as 0; present values must be Integer, or the cast throws.
		if (sender == this && success) {
			int plays = 0;
			if (theUserInfo.containsKey("plays")) {
				plays =(Integer)theUserInfo.get("plays");
			}
			int concerns = 0;
			if (theUserInfo.containsKey("concerns")) {
				concerns = (Integer)(theUserInfo.get("concerns"));
			}
			int fans = 0;
			if (theUserInfo.containsKey("fans")) {
				fans = (Integer)theUserInfo.get("fans");
			}
			fillIdentities((String) theUserInfo.get("nickname"), (String) theUserInfo.get("avatarURL"),
					plays, concerns, fans);
			// Same rule as updateVideosCountValueLabel: the paging total is the count,
			// and is kept only when the count is above 1.
			if (plays > 1) {
				totalPlays = plays;
			}
			// Concern and fan totals are stored even when they are 0, which stops further paging
			// for that kind.
			totalConcerns = concerns;
			totalFans = fans;
		}
	}

	@UIHandler("get_concerns_list_success")
	private void concernsListDidLoad(List<Map<String, Object>> theConcerns, Boolean isOwn) {
		loadedConcerns = theConcerns;
		concernsListViewFragment.updateMemberList(loadedConcerns);
		fetcher.completeFetching(ContentsFetcher.FetchKindConcerns);
	}

	@UIHandler("get_fans_list_success")
	private void fansListDidLoad(List<Map<String, Object>> theFans, Boolean isOwn) {
		loadedFans = theFans;
		fansListViewFragment.updateMemberList(loadedFans);
		fetcher.completeFetching(ContentsFetcher.FetchKindFans);
	}
	
	@UIHandler("get_social_connection_value_done")
	private void socialConnectionValueDidLoad(Object sender, Boolean success, Boolean isConnected) {
		// The button stays hidden until this lookup succeeds.
		if (sender == this && success) {
			socialButton.setVisibility(View.VISIBLE);
			setupSocialButtonWithConnected(isConnected);
		}
	}
	
	/**
	 * Replaces the button's title and its click listener together, so the text and the action
	 * always match.
	 */
	private void changeSocialButtonBehaviours(int btTitleId, final Runnable btAction) {
		socialButton.setText(btTitleId);
    	socialButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btAction.run();
			}
    	});
	}

	private void setupSocialButtonWithConnected(Boolean isConnected) {
		if (isConnected) {
        	changeSocialButtonBehaviours(R.string.personal_social_disconnect, userVariants.doIgnoring);
        } else {
        	changeSocialButtonBehaviours(R.string.personal_social_connect, userVariants.doFollowing);
        }
	}
	
	@UIHandler("change_social_connection_done")
	private void socialConnectionDidChange(Object sender, Boolean success, Boolean newValue) {
		// Reloads whatever the sender or the outcome, so the counts reflect the new follow state.
		fetcher.refreshData();
		
		if (sender == this) {
			if (!success) {
				toast("操作失败");
			} else {
				toast(newValue?"已关注":"已取消关注");
				setupSocialButtonWithConnected(newValue);
			}
		}
	}

	@OnClick({ R.id.personal_scroll_to_videos_bt, R.id.personal_scroll_to_concerns_bt, R.id.personal_scroll_to_fans_bt, })
	public void didClickCategoryButton(View fromView) {
		// Maps each category button to its page index in the pager order.
		HashMap<Integer, Integer> id2item = new HashMap<Integer, Integer>();
		id2item.put(R.id.personal_scroll_to_videos_bt, 0);
		id2item.put(R.id.personal_scroll_to_concerns_bt, 1);
		id2item.put(R.id.personal_scroll_to_fans_bt, 2);
		// Only the three registered ids reach this, so the lookup returns 0, 1 or 2.
		Integer chosenItem = id2item.get(fromView.getId());
		bottomViewPager.setCurrentItem(chosenItem, true);
	}

	@OnClick({  R.id.personal_containerView, R.id.personal_edit_button })
	public void didClickEditButton(View theSender) {
		//点击个人信息修改
		Bundle args = new Bundle();
		args.putBoolean("flag", true);
		startActivity(LoginNextActivity.class,args);
	}
	
	
	@OnClick({ R.id.personal_back_button })
	public void didClickBackButton(View theSender) {
		getActivity().finish();
	}
	
	/**
	 * Centres the indicator on the chosen wrapper using on-screen coordinates.
	 */
	private void relocateCategoryIndicator() {
		View[] wrappers = new View[] { videosWrapper, concernsWrapper, fansWrapper, };
		View chosenWrapper = wrappers[chosenInfoCategoryIdx];

		int[] chosenWrapperLoc = { 0, 0, };
		chosenWrapper.getLocationOnScreen(chosenWrapperLoc);
		int wrapperX = chosenWrapperLoc[0];
		int wrapperCenterX = wrapperX + chosenWrapper.getWidth() / 2;
		int indicatorWidth = pageIndicatorView.getWidth();

		// Example: a wrapper at x=100 with width 200 has its centre at 200; an indicator 40 wide
		// is translated to 180.
		pageIndicatorView.setTranslationX(wrapperCenterX - indicatorWidth / 2);
	}

	/** 子页头部的作品/关注/粉丝点击：按其 tag 切到对应页 */
	@UIHandler("change_viewpager_item")
	public void changeViewPagerItem(Object tag) {
		if (bottomViewPager != null && tag != null) {
			// The tag's text must be an integer; any other text makes parseInt throw
			// NumberFormatException.
			bottomViewPager.setCurrentItem(Integer.parseInt(tag.toString()), true);
		}
	}

	@UIHandler("pull_to_refresh")
	public void refreshVideo() {
		Log.d("refreshVideo", "刷新当前视图");
		// Reloads all data, not only the videos.
		fetcher.refreshData();
	}
	
	@UIHandler("hidden_header_view")
	public void hiddenHeaderView(){
		if (mineInfoRegion != null&&mineInfoRegion.getVisibility() == View.VISIBLE) {
			}
	}
	
	@UIHandler("show_header_view")
	public void showHeaderView(){
		if (mineInfoRegion != null&&mineInfoRegion.getVisibility() == View.GONE) {
		}
	}

	/**
	 * Slides the info region up by its own height over 200ms; while a hide is still running,
	 * further calls do nothing.
	 */
	private void animateHide() {
		if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
			hideAnimatorSet = new AnimatorSet();
			ObjectAnimator mineInfoRegionAnimator1 = ObjectAnimator.ofFloat(mineInfoRegion, "translationY", new float[] {
					mineInfoRegion.getTranslationY(), -mineInfoRegion.getHeight() });
			mineInfoRegionAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
			ArrayList<Animator> animatorList = new ArrayList<Animator>();
			animatorList.add(mineInfoRegionAnimator1);

			hideAnimatorSet.setDuration(200);
			hideAnimatorSet.playTogether(animatorList);
			hideAnimatorSet.start();
		}
	}

	private void animateBack() {
		// Cancels a running hide first so the two animations do not fight over translationY.
		if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
			hideAnimatorSet.cancel();
		}

		if (backAnimatorSet == null || !backAnimatorSet.isRunning()) {
			backAnimatorSet = new AnimatorSet();
			ObjectAnimator mineInfoRegionAnimator2 = ObjectAnimator.ofFloat(mineInfoRegion, "translationY", new float[] {
					mineInfoRegion.getTranslationY(), 0 });
			ObjectAnimator mineTabRegionAnimator2 = ObjectAnimator.ofFloat(bottomViewPager, "translationY", new float[] {
					bottomViewPager.getTranslationY(), 0 });
			ArrayList<Animator> animatorList = new ArrayList<Animator>();
			animatorList.add(mineInfoRegionAnimator2);
			animatorList.add(mineTabRegionAnimator2);

			// Returns both the info region and the pager to translationY 0 over 300ms.
			backAnimatorSet.setDuration(300);
			backAnimatorSet.playTogether(animatorList);
			backAnimatorSet.start();
		}
	}

	@OnClick({ R.id.personal_edit_re ,R.id.personal_toFeedback_page_bt })
	public void goToFeedbackPage(View v){
		startActivity(SuggestActivity.class);
	}
	
	/** 
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
     */  
    public static float dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Adding 0.5 makes the caller's int cast round to the nearest pixel instead of truncating.
        return dpValue * scale + 0.5f;  
    }  
  
    /** 
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
     */  
    public static float px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // The same +0.5 offset as dip2px, for callers that cast the result to int.
        return pxValue / scale + 0.5f;  
    }  
}
