/*
 * Shows another user's profile: their avatar, nickname and work count, a follow button, and a
 * pull-to-refresh grid of their works. onCreate reads the uid and initData sends the requests; the
 * results come back through the @UIHandler methods, each keyed by an event name. For a logged-in
 * viewer the works are fetched only after the is_fans answer, so the grid can be limited by follow
 * state. A lock-guarded flag allows one works request in flight: getFriendlWroks clears it and
 * getOtherWork sets it again. A viewer who is not following and is looking at someone else's
 * profile sees at most one page of nine works, plus a hint.
 */
package com.yy.ent.mobile.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.common.message.Log;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.entity.UserWorkEntity;
import com.yy.ent.mobile.model.UserList;
import com.yy.ent.mobile.model.WorksInfo;
import com.yy.ent.mobile.service.DiscoverService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.login.LoginActivity;
import com.yy.ent.mobile.ui.util.ParserUtils;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * @ClassName: OthersActivity
 * @Description: 主播作品
 * 
 * 
 */
@ContentView(R.layout.fragment_others)
public class OthersActivity extends ShowActivity implements View.OnClickListener {
	private static final int DEFAULT_PAGE_NO = 1;
	/**
	 * Nine works per page; the same number caps the list shown to a viewer who does not follow
	 * this user.
	 */
	private static final int DEFAULT_PAGE_SIZE = 9; 
	@ViewInject(R.id.personal_back_button)
	private ImageButton backBtn;
	@ViewInject(R.id.personal_avatar_image_view)
	private CircleImageView avatarImageView;
	@ViewInject(R.id.personal_nickname_label)
	private TextView nicknameLabel;
	@ViewInject(R.id.personal_opus_nums)
	private TextView opusNum;
	@ViewInject(R.id.personal_social_btn)
	private Button socialButton;
	@ViewInject(R.id.other_work_scroll)
	private MyPullToRefreshGridView mScroll;
	@ViewInject(R.id.others_work_empty_list_hint)
	private LinearLayout emptyHintLabel;
	@ViewInject(R.id.other_work_tx_nothing)
	private TextView nullTips;
	@ViewInject(R.id.other_work_tx_not_attention)
	private TextView notAttention;
	
	private WorkAdapter  workAdapter;
	/**
	 * The page to request next; it goes back to 1 on refresh and moves forward only after a
	 * non-empty page arrives.
	 */
	int pageNo;
	private int pageSize;
	String othersid;
	DiscoverService discoverService = new DiscoverService();
	@Inject
	UserService userService;
	private EndlessListScrollListener mEndlessListScrollListener;

	private static final String TAG = "OthersActivity";
	private boolean isAttentioned;
	private static final int ATTENTION = 0;
	private static final int CANCEL_ATTENTION = 1;
	/**
	 * Counts retries of a failed follow-state query, up to three.
	 */
	private int isAttentionTryTimes = 0;
	private boolean isPause = false;
    private View loading_foot_eof_view = null;
    List<WorksInfo> worksInfoData=new ArrayList<WorksInfo>();
    private GridView footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The uid arrives as a string extra and is later parsed with Long.valueOf, so it must be
		// numeric.
		othersid = (String) getIntent().getExtras().get("personal_activity_arg_uid");
		initData();
		initView();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		workAdapter = new WorkAdapter(this); 
  		
		loading_foot_eof_view = LayoutInflater.from(this).inflate(
				R.layout.layout_other_work_tx_not_attention_view, null);
		// The footer hint starts hidden; getOtherWork shows it only when there are more works than
		// this viewer may see.
		loading_foot_eof_view.setVisibility(View.GONE);
		mScroll.getRefreshableView().addFooterView(loading_foot_eof_view);
		mScroll.setAdapter(workAdapter);
		// Only pull-down is enabled, so onPullUpToRefresh stays empty and further pages come
		// through the endless scroll listener.
		mScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mScroll.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mScroll.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		mScroll.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
		mScroll.setScrollingWhileRefreshingEnabled(true); 
		mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MyGridViewWithHeaderAndFooter>() {
			
			public void onPullUpToRefresh(PullToRefreshBase<MyGridViewWithHeaderAndFooter> refreshView) {
			}
			
			// Pull-down starts over from page 1; getOtherWork also clears the list when a page-1
			// response arrives.
			public void onPullDownToRefresh(PullToRefreshBase<MyGridViewWithHeaderAndFooter> refreshView) {
				worksInfoData.clear();
		        pageNo = DEFAULT_PAGE_NO;
				getFriendlWroks();
			}
		});
        
		mEndlessListScrollListener = new EndlessListScrollListener((StatusLayout)findViewById(R.id.work_statustype_container));
        mEndlessListScrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
			
			public boolean shouldLoadData() {
				// A viewer who does not follow this user and is not looking at their own profile
				// always gets page 1 again, so the grid never grows past the first page.
				if(!isAttentioned&&Long.valueOf(othersid)!=userService.getUid()){
					pageNo=1;
				}
				// The request is sent here directly; onLoadData is left empty.
				getFriendlWroks();
			        return false;
				}
			
			public void onLoadData() {
			}
		});
		
	    // Both pause flags are false, so images keep loading during scrolls; this listener is used
	    // here only to pass scroll events on to the endless listener.
	    PauseOnScrollListener viewScrollListener = new PauseOnScrollListener(ImageManager.instance(), false, false, mEndlessListScrollListener);
		
		mScroll.setOnScrollListener(viewScrollListener);
		mScroll.getScrollY(); // 滚动的距离
	}
	
	/**
	 * @Description:初始化数据
	 * @Title: initData
	 */
	void initData() {
		// Resets the list and paging and then sends the first requests for the current uid;
		// nothing is requested when the uid is empty.
		worksInfoData.clear();
		pageNo = DEFAULT_PAGE_NO;
		pageSize = DEFAULT_PAGE_SIZE;
		if(!FP.empty(othersid)){
			discoverService.getUserInfo(othersid);
			// A logged-in viewer asks for follow state first, and isFans fetches the works once it
			// knows the answer; a viewer who is not logged in gets the works at once.
			if (userService.isLogin()) {
				userService.isAttention(othersid);
			}else{
				getFriendlWroks();
			}
			// On one's own profile the follow button is hidden.
			if(Long.valueOf(othersid)==userService.getUid()){
				socialButton.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	@OnClick({R.id.personal_back_button,R.id.personal_social_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_back_button:
			finish();
			break;
		case R.id.personal_social_btn:
			// Following requires a login; otherwise the login screen is opened.
			if (userService.isLogin()) {
				attentionPeople();
			}else{
				startActivity(LoginActivity.class);
			}
			
			break;
		}
	}
	/**
	 * 
	 * @Title: attentionPeople
	 * @Description:关注
	 */
	private void attentionPeople(){
		// The flag and button label flip before the server replies; getAttention only shows a
		// toast and does not undo the change.
		if(!isAttentioned){
			isAttentioned=true;
			socialButton.setText(getString(R.string.personal_social_disconnect));
			userService.attentionPeople(othersid);
		}else{
			isAttentioned=false;
			socialButton.setText(getString(R.string.personal_social_connect));
			userService.cancelAttention(othersid);
		}
	}

	/**
	 * Lock or unlock for getWorksInfoDone state.
	 */
	private Lock getWorksInfoDoneLock = new ReentrantLock();
	/**
	 * True while no works request is in flight; it is read and written under getWorksInfoDoneLock.
	 */
	boolean getWorksInfoDone = true;

    private void LockGetWorksInfoDone() {
        getWorksInfoDoneLock.lock();
    }

    private void UnlockGetWorksInfoDone() {
    	getWorksInfoDoneLock.unlock();
    }

    private void updateGetWorksInfoDone(boolean state) {
        LockGetWorksInfoDone();
        getWorksInfoDone = state;
        UnlockGetWorksInfoDone();
    }
	
	/**
	 * 
	 * @Title: getFriendlWroks
	 * @Description:获取好友作品
	 */
	void getFriendlWroks(){
		// The flag is checked and set under one lock so two callers cannot both send a request; a
		// call made while a request is pending is dropped, not queued.
		LockGetWorksInfoDone(); 
		{
	        if (!getWorksInfoDone) {
	        	// The early return must release the lock itself, because the unlock below is
	        	// skipped.
	        	UnlockGetWorksInfoDone(); 
	            return;
	        }
	        getWorksInfoDone = false;
	        discoverService.getFriendWorks(pageNo, pageSize, othersid);
		}
        UnlockGetWorksInfoDone(); 
		
		
	}

	/**
	 * @Title: getUserInfo
	 * @Description:主播信息返回
	 */	
	@UIHandler("personal_info")
	private void getUserInfo(String othersid, String info) {
		if(othersid == this.othersid) {
			// The string "error" marks a failed request; otherwise info is parsed as user data.
			if (info.equals("error")) {
				toast("网络不太好，请查看你的网络设置");
			} else {
				UserList user = ParserUtils.parserUserInfo(info);
				ImageManager.instance().loadImage(user.getAvatar(), avatarImageView,
						ImageConfig.defaultImageConfig(), R.drawable.default_img_cover);
				nicknameLabel.setText(user.getNick());
			}
		}
	}

	/**
	 * 
	 * @Title: getOtherWork
	 * @Description:他人作品得到
	 */
	@UIHandler("friend_works")
	private boolean getOtherWork(String othersid, Object json) {
		if (othersid == this.othersid) {
			// The in-flight flag is reset on both error and success so the next fetch can proceed.
			updateGetWorksInfoDone(true);
			if (json.equals("error")) {
				mScroll.onRefreshComplete();
				opusNum.setText("0");		
			}else{
				mScroll.onRefreshComplete();
				UserWorkEntity entity = (UserWorkEntity) json;
				List<WorksInfo> netWorkdsInfoData = toWorks(entity.getUserVideoList());
				if (netWorkdsInfoData.size() == 0) {
				}
				// A page-1 response replaces the list instead of adding to it.
				if(DEFAULT_PAGE_NO == pageNo) {
					worksInfoData.clear();
					}
				// An empty page leaves pageNo unchanged, so the same page is asked for again next
				// time.
				if(netWorkdsInfoData.size()>0){
					pageNo++;
				}
				// For a viewer who does not follow and is looking at someone else's profile, the
				// list is replaced by at most nine items; for example, 12 returned works show 9.
				if(!isAttentioned&&Long.valueOf(othersid)!=userService.getUid()){
					worksInfoData.clear();
					if(netWorkdsInfoData.size()>9){
						worksInfoData.addAll(netWorkdsInfoData.subList(0, 9));
					}else{
						worksInfoData.addAll(netWorkdsInfoData);
					}
				}else{
					worksInfoData.addAll(netWorkdsInfoData);
				} 
				
				int count = 0;
				String worksNum = String.valueOf(entity.getVideoCount());
				try {
					// If parsing fails, count stays 0 and the work-count label keeps its old text.
					count = Integer.parseInt(worksNum);
					opusNum.setText(worksNum);
				} catch (NumberFormatException e) {
					MLog.error(TAG, e);
				}
				workAdapter.setData(worksInfoData);
				{// 没有数据时的提示
					emptyHintLabel.setVisibility(worksInfoData.size() > 0 ? View.GONE : View.VISIBLE);
					if(worksInfoData.size() == 0){
						nullTips.setVisibility(View.VISIBLE);
					}else{
						Log.d(TAG, "size="+worksInfoData.size());
						// The hint and footer are hidden when the viewer follows and the server
						// asks for no tips, when the total is at most nine, or on one's own
						// profile. For example, a viewer who does not follow a user with 15 works
						// sees both.
						if((!entity.isDisplayTips()&& isAttentioned) || count<=DEFAULT_PAGE_SIZE
								|| Long.valueOf(othersid)==userService.getUid()){
							notAttention.setVisibility(View.GONE);
							loading_foot_eof_view.setVisibility(View.GONE);
						}else{
							notAttention.setVisibility(View.VISIBLE);
							loading_foot_eof_view.setVisibility(View.VISIBLE);
						}
						
						nullTips.setVisibility(View.GONE);
					}
					
				}
			}
		}
		
		return true;	
	}

	
	/**
	 * 
	 * @Title: getAttention
	 * @Description:返回关注结果
	 */
	@UIHandler("attention_success")
	public void getAttention(String othersid,int type) {
		if(othersid==this.othersid){
			// Any type other than follow or unfollow is treated as a failed request.
			if(type != ATTENTION && type != CANCEL_ATTENTION){
				toast("网络不太好，请查看你的网络设置");
			}else{
				if (type == ATTENTION) {
					toast("关注成功");
				}else if(type == CANCEL_ATTENTION){
					toast("取消关注");
				}
			}
		}
	}

	
	/**
	 * 
	 * @Title: isFans
	 * @Description:是否是粉丝，是返回true 否返回false
	 */
	@UIHandler("is_fans")
	public boolean isFans(String othersid,Object isFans) {
		if (othersid == this.othersid){
			if (isFans.equals("error")) {
				// A failed follow-state query is retried up to three times before a toast is
				// shown; the counter resets after a success.
				if(isAttentionTryTimes < 3){
					isAttentionTryTimes ++;
					userService.isAttention(this.othersid);
				}else{
					toast("网络不太好，请查看你的网络设置");
				}
			} else {
				isAttentionTryTimes = 0;
				boolean iffans=(Boolean) isFans;
				if (iffans) {
					isAttentioned=true;
					socialButton
							.setText(getString(R.string.personal_social_disconnect));
				}else{
					isAttentioned=false;
					socialButton
					.setText(getString(R.string.personal_social_connect));
				}
				// For a logged-in viewer, this is where the first works request is sent, now that
				// follow state is known.
				getFriendlWroks();
			}
		}
		return true;
	}
	
	/**
	 * @Description 更新作品信息
	 */
	@UIHandler("refresh_other_works")
	public void refreshVideo(){
		if(!FP.empty(othersid)){
			// getFriendlWroks sets the in-flight flag, so a works call that initData makes before
			// the response arrives returns without sending anything.
			worksInfoData.clear();
			pageNo = DEFAULT_PAGE_NO;
			getFriendlWroks();
			initData();
		}
	}

	/** 服务端作品列表转为作品网格的数据 */
	private static List<WorksInfo> toWorks(List<VideoVo> videos) {
		// Maps server videos to grid items: a null list gives an empty result, a missing music
		// entry becomes an empty title, and the flag is always false.
		List<WorksInfo> works = new ArrayList<WorksInfo>();
		if (videos != null) {
			for (VideoVo vo : videos) {
				WorksInfo info = new WorksInfo();
				info.setResid(vo.getResid());
				info.setCvodid(vo.getCvodid());
				info.setTitle(vo.getTitle());
				info.setMusic(vo.getMusic() == null ? "" : vo.getMusic().getTitle());
				info.setCover_uri(vo.getCoverUri());
				info.setVideo_uri(vo.getVideoUri());
				info.setStatus(vo.getStatus());
				info.setFlag(false);
				works.add(info);
			}
		}
		return works;
	}
}
