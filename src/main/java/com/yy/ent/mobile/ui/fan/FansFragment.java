/*
 * Shows a paged list of users from the fans service, each with a follow button. Creating the view
 * sets up the adapter and scroll listener, shows a loading state and requests the first page with
 * an empty cursor. Result handlers append rows, store the cursor from the response and rebuild a
 * footer holding a load-more button and a random share tip. reload marks the next result as a
 * refresh. Follow taps travel as events to the user service, and confirmations update the
 * adapter's follow state.
 */
package com.yy.ent.mobile.ui.fan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.service.FansService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.storage.ShareTipPicker;
import com.yy.ent.mobile.vo.FanVO;
import com.yy.ent.mobile.vo.UserVo;
import com.yy.ent.show.ui.R;

@ContentView(R.layout.layout_fans_fragment)
public class FansFragment extends ShowFragment {

	@Inject
	private FansService fansService;
	@ViewInject(R.id.pull_refresh_list)
	private ListView pullToRefreshListView;
	private EndlessListScrollListener scrollListener;
	private FanAdapter adapter;
	@ViewInject(R.id.but_next)
	private Button next;
	/**
	 * Set by reload; while true, a successful result clears the current rows before adding the new
	 * ones.
	 */
	private boolean refreshing = false;
	private boolean hasMore = false;
	View rootView;

	/**
	 * True between onPause and onResume; successful results arriving then are dropped.
	 */
	private boolean paused = false;

	private View footerView;
	private LayoutInflater inflater;

	/**
	 * Shows the loading state and requests the list again.
	 */
	static void retry(FansFragment fragment) {
		fragment.showLoading(fragment.rootView);
		fragment.reload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so the footer can be inflated later, when results arrive.
		this.inflater = inflater;
		// The list view is used right after this, so it depends on this call having filled the
		// injected views.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		adapter = new FanAdapter(getActivity());
		pullToRefreshListView.setAdapter(adapter);

		View emptyView = rootView.findViewById(R.id.statustype_container);
		// Each response handler calls onLoadComplete on this listener once a load has finished.
		scrollListener = new EndlessListScrollListener((StatusLayout) emptyView);
		pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(),
				false, false, scrollListener));
		showLoading(rootView);
		// Requests the first page, using the empty starting cursor.
		onComplete();
		return rootView;
	}

	@OnClick({ R.id.but_next })
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.but_next:
			reload();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@UIHandler(value = "list_fans_success")
	public void listCommentSuccess(FanVO result, boolean arg1) {
		// A dropped result leaves the rows, the cursor and the refresh flag untouched.
		if (paused) {
			return;
		}
		hideStatus();

		// A non-zero result code skips every update, leaving only the status hidden.
		if (result.getResult() == 0) {
			if (refreshing) {
				adapter.getItems().clear();
			}
			hasMore = arg1;
			// The friends field of the response becomes the cursor sent with the next request.
			lastCursor = result.getData().getFriends();
			adapter.getItems().addAll(result.getData().getResult());
			adapter.notifyDataSetChanged();
			// Removing the footer first keeps the same view from being added to the list twice.
			if (footerView != null) {
				if (footerView != null) {
					pullToRefreshListView.removeFooterView(footerView);
				}
			}
			// The footer and its listener are built once and then reused for every later page.
			if (footerView == null) {
				footerView = inflater.inflate(R.layout.layout_fan_footer, null);
				Button next = (Button) footerView.findViewById(R.id.next);
				final TextView textView = (TextView) footerView
						.findViewById(R.id.tips);
				textView.setText(ShareTipPicker.randomShareTip());
				next.setOnClickListener(new LoadMoreClickListener(this,textView));
			}
			if (pullToRefreshListView != null)
				pullToRefreshListView.addFooterView(footerView);
			scrollListener.onLoadComplete();
		}
	}

	@UIHandler("list_fans_fail")
	public void listFansFailRes() {
		hideStatus();
		if (pullToRefreshListView != null && scrollListener != null)
			scrollListener.onLoadComplete();
		// The reload view appears only when no rows are loaded; a failed later page keeps the rows
		// already shown.
		if (adapter.getItems().size() == 0)
			showReload();
	}

	@UIHandler(value = "to_guanzhu_fan")
	public void guanzhuFanReq(UserVo user) {
		// userService comes from the base fragment; logged-out users are sent to login instead.
		if (userService.isLogin()) {
			if (user != null) {
				userService.attentionPeople(user.getUid());
			}
		} else {
			startLoginActivity();
		}
	}

	@UIHandler(value = "attention_success")
	public void attentionSuccessRes(String uid, int type) {
		// The type follows updateAttention: 0 marks the user as followed.
		adapter.updateAttention(uid, type);
		Cherry.notityUI("has_attention_people", type);
	}

	/**
	 * Starts empty for the first request and is replaced by each successful response.
	 */
	private String lastCursor = "";

	private void onComplete() {
		fansService.getRecommendFriend(lastCursor);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public final View.OnClickListener getRetryListener() {
		// Returns a new retry listener on each call.
		return new ReloadClickListener(this);
	}

	final void reload() {
		// Only the refresh flag changes; the cursor from the last response is sent as it is.
		refreshing = true;
		onComplete();
	}
}
