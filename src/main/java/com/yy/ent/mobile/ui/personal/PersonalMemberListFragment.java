/*
 * Shows the personal page: a pull-to-refresh member list with a profile header carrying the
 * avatar, nickname, video, follow and fan counts, a new-message badge and page dots. onCreateView
 * builds the adapter, listeners and header and fills every view field, so updateMemberList and the
 * Cherry UI handlers that write header labels rely on it having run. Member rows come in through
 * updateMemberList, which refills the shared memberList that MemberAdapter reads.
 * setPTRefreshListener stores a RefreshLoadCallback that forwards refresh and load-more to a
 * PersonalUIRefreshListener.
 */
package com.yy.ent.mobile.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.service.MainService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.message.MessageActivity;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.mine_friends_listview)
public class PersonalMemberListFragment extends ShowFragment implements View.OnClickListener {
	@ViewInject(R.id.personal_friends_list_view)
	PullToRefreshListView ptrListView;
	private RecycleImageView editButton,messageButton ;
	private TextView messageNumberLabel, nicknameLabel,
			videosValueLabel, concernsValueLabel, fansValueLabel;
	private android.widget.LinearLayout emptyListLayout;
	private CircleImageView avatarImageView;
	private ImageView pageTwo, pageThree;
	private MemberAdapter adapter;
	@Inject
	MainService mainService;

	/**
	 * Backing list for MemberAdapter. It is refilled in place and never reassigned, so the adapter
	 * always reads the same instance.
	 */
	List<Map<String, Object>> memberList = new ArrayList<Map<String, Object>>();

	private PersonalFragment personalFragment = null;

	/**
	 * Package-private and set only through setListener2. setPTRefreshListener is the shown way it
	 * gets filled.
	 */
	RefreshLoadCallback callback;
	
	public final void setListener2(RefreshLoadCallback listener) {
		this.callback = listener;
	}

	/** PersonalFragment 的下拉刷新/加载更多回调 */
	public final void setPTRefreshListener(final PersonalUIRefreshListener listener) {
		// Adapts the caller's listener: refresh() maps to onRefreshCurrent() and loadMore() maps
		// to onLoadMore().
		setListener2(new RefreshLoadCallback() {
			@Override
			public void refresh() {
				listener.onRefreshCurrent();
			}

			@Override
			public void loadMore() {
				listener.onLoadMore();
			}
		});
	}
	
	public final void setPersonalFragment(PersonalFragment fragment) {
		this.personalFragment = fragment;
	}
	
	/**
	 * 布局完成后的回调
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle savedInstanceState) {
		// Runs first because ptrListView, injected through @ViewInject, is read on the next lines.
		View cv = super.onCreateView(inflater, viewGroup, savedInstanceState);

		adapter = new MemberAdapter();
		// Set before updateMemberList can run, since that method calls
		// adapter.notifyDataSetChanged() without a null check.
		ptrListView.setAdapter(adapter);

		ptrListView.setOnRefreshListener(new MemberRefreshListener(this));

		// The end-of-list listener gets its target through setListener rather than the
		// constructor. It then becomes the list's scroll listener.
		EndlessListScrollListener endlessListener = new EndlessListScrollListener(null);
		endlessListener.setListener(new MemberLoadListener(this));
		ptrListView.setOnScrollListener(endlessListener);

		ptrListView.setOnItemClickListener(new MemberItemClickListener(this));

		// 设置HeaderView
		View headerView = inflater.inflate(R.layout.fragment_personal_header, null);
		ListView listview = ptrListView.getRefreshableView();
		// The header is added to the inner ListView, so positions given to the item-click listener
		// count the header as position 0 and member rows start at 1.
		listview.addHeaderView(headerView);

		// 编辑按钮
		editButton = (RecycleImageView) headerView
				.findViewById(R.id.personal_edit_button);
		// 消息按钮
		messageButton = (RecycleImageView) headerView
				.findViewById(R.id.personal_message_button);
		messageNumberLabel = (TextView) headerView
				.findViewById(R.id.personal_message_number);
		// The badge is filled here only when there are new messages. Otherwise it keeps the
		// visibility set in the layout.
		if (mainService.hasNewMsg()) {
			messageNumberLabel.setText(String.valueOf(mainService.getNewMessageNumber()));
			messageNumberLabel.setVisibility(View.VISIBLE);
		}
		// 头像
		avatarImageView = (CircleImageView) headerView
				.findViewById(R.id.personal_avatar_image_view);
		// 昵称
		nicknameLabel = (TextView) headerView
				.findViewById(R.id.personal_nickname_label);
		// 视频数量
		videosValueLabel = (TextView) headerView
				.findViewById(R.id.personal_videos_value_label);
		// 关注数量
		concernsValueLabel = (TextView) headerView
				.findViewById(R.id.personal_concerns_value_label);
		// 粉丝数量
		fansValueLabel = (TextView) headerView
				.findViewById(R.id.personal_fans_value_label);
		
		pageTwo = (ImageView) headerView.findViewById(R.id.personal_page_two);
		pageThree = (ImageView) headerView.findViewById(R.id.personal_page_three);
		
		// 空列表提示
		emptyListLayout = (android.widget.LinearLayout) headerView.findViewById(R.id.personal_friends_empty_list_hint);

		// 设置按钮点击处理
		editButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		avatarImageView.setOnClickListener(this);
		headerView.findViewById(R.id.personal_videos_wrapper_layout).setOnClickListener(this);
		headerView.findViewById(R.id.personal_concerns_wrapper_layout).setOnClickListener(this);
		headerView.findViewById(R.id.personal_fans_wrapper_layout).setOnClickListener(this);

		return cv;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only hides the badge. Showing it is left to onCreateView and onNewMessageNotice.
		if(mainService != null && !mainService.hasNewMsg()) {
			messageNumberLabel.setVisibility(View.GONE);
		}
	}
	
	@UIHandler("notice/listNotice.action")
	private void onNewMessageNotice()  {
		// The notice can arrive before onCreateView has found the label, so a null label is
		// skipped.
		if(messageNumberLabel != null) {
			if(mainService != null && mainService.hasNewMsg()) {
				messageNumberLabel.setText(String.valueOf(mainService.getNewMessageNumber()));
				messageNumberLabel.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * A null list keeps the current rows and the empty hint unchanged. ptrListView.onRefreshComplete() still runs
	 * either way.
	 */
	public final void updateMemberList(List<Map<String, Object>> list) {
		if (list != null) {
			memberList.clear();
			memberList.addAll(list);
			adapter.notifyDataSetChanged();
			// The hint sits in the header, so an empty list (size 0) still shows the header with
			// the hint visible.
			emptyListLayout.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
		}
		// Ends the pull-to-refresh spinner even when no data came back.
		ptrListView.onRefreshComplete();
	}

	// -------------- OnClickListener --------------
	@Override
	public void onClick(View v) {
		// Paired with onClickEventExit after the switch so every click is bracketed, including ids
		// that match no case.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Bundle bundle = new Bundle();
		// Every activity launched below gets the same bundle with "flag" set to true.
		bundle.putBoolean("flag", true);
		switch (v.getId()) {
		// 编辑按钮
		case R.id.personal_edit_button:
			startActivity(SettingActivity.class, bundle);
			break;
		// 消息按钮
		case R.id.personal_message_button:
			// Clears the service's new-message flag before the message screen opens.
			mainService.removeNewFlag();
			startActivity(MessageActivity.class,bundle);
			break;
		// 头像按钮
		case R.id.personal_avatar_image_view:
			startActivity(UserInfoActivity.class,bundle);
			break;
		// The three count blocks share one branch. Each sends its own view tag with the
		// "change_viewpager_item" notice, so the tag set on each wrapper decides the target page.
		case R.id.personal_videos_wrapper_layout:
		case R.id.personal_concerns_wrapper_layout:
		case R.id.personal_fans_wrapper_layout:
			Cherry.notityUI("change_viewpager_item", v.getTag());
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// ---------------UIHandler方法---------------
	@UIHandler("setting_top_data")
	public void setTopData(int concerned, int fans) {
		// No null checks, so this handler needs onCreateView to have set the labels.
		concernsValueLabel.setText(String.valueOf(concerned));
		fansValueLabel.setText(String.valueOf(fans));
	}

	@UIHandler("set_video_data")
	public void setVideoDataRes(String videoCount) {
		videosValueLabel.setText(videoCount);
	}

	@UIHandler("set_userinfo_data")
	public void setUserInfoDataRes(String avaterUrl, String nickName) {
		// Skips the update until both views exist, so an early notice is dropped rather than
		// queued.
		if (avatarImageView != null && nicknameLabel != null) {
			ImageManager.instance().loadImage(avaterUrl, avatarImageView,
					ImageConfig.defaultImageConfig(),
					R.drawable.user_default_head);

			nicknameLabel.setText(nickName);
		}
	}

	public final void setPageIndicator(int position) {
		// Only position 1 shows pageTwo. Any other value, for example 0 or 2, shows pageThree.
		if(pageTwo != null && pageThree != null) {
			if(position == 1) {
				pageTwo.setVisibility(View.VISIBLE);
				pageThree.setVisibility(View.GONE);
			}
			else {
				pageThree.setVisibility(View.VISIBLE);
				pageTwo.setVisibility(View.GONE);
			}
		}
	}
	// ---------------------------- Inner Class ------------------------------
	final class MemberAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			// Returns 0 for a null list. memberList is initialised at declaration, though.
			return memberList == null ? 0 : memberList.size();
		}

		@Override
		public final Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// Row ids are just positions, so an id does not follow a member when the list is
			// refilled.
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row when one is given. The two child views are still looked up on
			// every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mine_member_item, null);
			}

			CircleImageView avatarView = (CircleImageView) convertView
					.findViewById(R.id.avatarImageView);
			TextView nicknameView = (TextView) convertView
					.findViewById(R.id.nicknameTextView);

			// String concatenation turns the map value into text. A missing "avatarURL" key gives
			// the string "null", and default_load_cover is the fallback image.
			ImageManager
					.instance()
					.loadImage(
							"" + memberList.get(position).get("avatarURL"),
							avatarView, ImageConfig.defaultImageConfig(),
							R.drawable.default_load_cover);

			// A missing "nickname" key likewise shows the text "null".
			nicknameView.setText(""
					+ memberList.get(position).get("nickname"));

			return convertView;
		}
	}

}
