/*
 * Shows the message list. Pages are requested from MessageService, and answers arrive through the
 * UIHandler methods. These fill recentAdapter with the full list and build a header holding the
 * private-message summary plus a nested list of infoToday items. Every reload path sets refreshing
 * to true and page to 1, so the next success clears the list and MessageService.lastMessage before
 * adding. A reply is sent from the bottom input box: replyToAuthor or a video-exist check stores
 * selectedMessage, btn_send posts the reply through FollowService, and the add_comment handlers
 * clear the box.
 */
package com.yy.ent.mobile.ui.message;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.ent.cherry.util.FP;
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
import com.yy.ent.mobile.ShowMobileApp;
import com.yy.ent.mobile.model.MessageInfo;
import com.yy.ent.mobile.service.FollowService;
import com.yy.ent.mobile.service.MainService;
import com.yy.ent.mobile.service.MessageService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.base.VisibilityCallback;
import com.yy.ent.mobile.ui.storage.ActivityLauncher;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.fragment_message)
public class MessageFragment extends ShowFragment implements TextWatcher, VisibilityCallback{

	@ViewInject(R.id.list_recently)
	PullToRefreshListView listRecently;
	@ViewInject(R.id.recently)
	private RelativeLayout recently;
	@ViewInject(R.id.btn_send)
	private Button btnSend;
	@ViewInject(R.id.et_input)
	private EditText enInput;
	private ListView latestListView;
	@ViewInject(R.id.re_noMessage)
	private LinearLayout reNoMessage;
	@ViewInject(R.id.input_container)
	private RelativeLayout inputContainer;
	/**
	 * Endless-scroll helper. Both result handlers call onLoadComplete on it to release the pending
	 * load.
	 */
	EndlessListScrollListener scrollListener;
	@Inject
	private MessageService messageService;
	@Inject
	private UserService userService;
	@Inject
	private MainService mainService;
	@Inject
	private FollowService followService;

	private LayoutInflater inflater;
	/**
	 * recentAdapter backs the pull list. latestAdapter backs the list inside headerView and is
	 * cleared on every success.
	 */
	private MessageLatestAdapter recentAdapter;
	private MessageLatestAdapter latestAdapter;
	/**
	 * Inflated once and reused. Each success removes it first and adds it back at the end, so one
	 * success never adds it twice.
	 */
	private View headerView;
	View rootView;
	/**
	 * Next page to request. Each full reload resets it to 1.
	 */
	int page = 1;
	int pageSize = 20;
	/**
	 * When true, the next success clears recentAdapter and lastMessage before adding rows.
	 */
	boolean refreshing = false;
	boolean hasMore = false;
	private boolean hidden = true;// 该针对每个Fragment来设置
	/**
	 * True outside the onResume to onPause span. Reply and video results show no toast while it is
	 * set.
	 */
	private boolean paused = true;

	private MessageInfo selectedMessage;
	/**
	 * Enforced in afterTextChanged against inputLength, which onTextChanged records from the
	 * field.
	 */
	private int maxInputLength = 50;
	private int inputLength = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Scroll events pass through PauseOnScrollListener into scrollListener, which forwards
		// them to MessageScrollListener and asks MessageLoadListener for more.
		scrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.statustype_container));
		scrollListener.setListener(new MessageLoadListener(this));
		scrollListener.setParentOnScrollListener(new MessageScrollListener(this));
		listRecently.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(), false, false, scrollListener));
		listRecently.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Like onRefreshComplete() and getRefreshableView() on the pull list, these are library calls invoked as-is.
		listRecently.q();

		latestAdapter = new MessageLatestAdapter(getActivity());
		recentAdapter = new MessageLatestAdapter(getActivity());
		listRecently.setAdapter(recentAdapter);
		listRecently.setOnRefreshListener(new MessageRefreshListener(this));
		// The first load repeats reload(): loading status, refreshing set to true, page 1.
		showLoading(rootView);
		refreshing = true;
		page = 1;
		loadMessages(page, pageSize);
		// The fragment is its own watcher for the length cap.
		enInput.addTextChangedListener(this);
		return rootView;
	}
	
	void loadMessages(int page, int pageSize){
		messageService.getListNotice(page, pageSize);
	}

	final void resetPage() {
		page = 1;
	}

	/** 重新加载第一页，结果替换列表 */
	final void reload() {
		showLoading(rootView);
		refreshing = true;
		resetPage();
		loadMessages(page, pageSize);
	}

	/**
	 * Only code "0" changes the list. Any other code just hides the status. infoTotal and
	 * infoToday must be non-null, because their sizes are read.
	 */
	@UIHandler("list_message_success")
	public void listCommentSuccess(String code, List<MessageInfo> infoTotal,
			List<MessageInfo> infoToday, boolean more) {
		hideStatus();
		if (code.equals("0")) {
			latestAdapter.getItems().clear();
			if (headerView != null) {
				if (headerView != null) {
					listRecently.getRefreshableView().removeHeaderView(headerView);
				}
			}
			// latestAdapter was just cleared, so in practice this tests the new lists and
			// recentAdapter. When a later page comes back empty but rows are already listed, the
			// else branch keeps them.
			if (infoTotal.size() == 0 && infoToday.size() == 0 && recentAdapter.getItems().size() == 0
					&& latestAdapter.getItems().size() == 0) {
				reNoMessage.setVisibility(View.VISIBLE);// 展示没有回复
				recently.setVisibility(View.GONE);
			} else {
				reNoMessage.setVisibility(View.INVISIBLE);
				recently.setVisibility(View.VISIBLE);
				// A refresh drops the old rows and the shared lastMessage cache. A page load keeps
				// both and appends.
				if (refreshing) {
					recentAdapter.getItems().clear();
					MessageService.lastMessage.clear();
				}
				// Example: on page 1, more false moves page to 2, while more true leaves it at 1.
				hasMore = more;
				// more true means the last page was reached (MessageLoadListener then stops
				// loading), so the page advances only while more is false.
				page = hasMore ? page : ++page;
				recentAdapter.getItems().addAll(infoTotal);						
				recentAdapter.notifyDataSetChanged();
				// Inflated only on the first success with content.
				if(headerView == null ){
					headerView = inflater.inflate(R.layout.listview_header, null);
				}
				
				((TextView) headerView.findViewById(R.id.txt_time)).setText(mainService.getNewPrivateMessageTimestamp());
				// The title changes only for a non-empty description. Otherwise the earlier or
				// layout text stays.
				String desc = mainService.getNewPrivateMessageDescription();
				if( !FP.empty(desc) ){
					((TextView) headerView.findViewById(R.id.txt_title)).setText(desc);
				}
				// A new OpenPrivateMessageClick replaces the previous one on each success.
				headerView.findViewById(R.id.sys_message).setOnClickListener(new OpenPrivateMessageClick(this));
				
				latestListView = (ListView) headerView.findViewById(R.id.list_latest);
				latestListView.setAdapter(latestAdapter);
				latestAdapter.getItems().clear();
				latestAdapter.setItems(infoToday);						
				latestAdapter.notifyDataSetChanged();
				// 动态计算在ListView中的listview布局
				ListView listView = latestListView;
				BaseAdapter listAdapter = latestAdapter;
				if (listAdapter != null) {
					// The nested ListView gets a fixed height: the sum of its rows plus one
					// divider between each pair. Example: three 60px rows with 2px dividers give
					// 180 + 2*2 = 184.
					int totalHeight = 0;
					for (int i = 0; i < listAdapter.getCount(); i++) {
						View listItem = listAdapter.getView(i, null, listView);
						// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
						// height.
						listItem.measure(0,0);
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = listView.getLayoutParams();
					params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
					listView.setLayoutParams(params);
				}
				listRecently.getRefreshableView().addHeaderView(headerView);
				listRecently.onRefreshComplete();
				scrollListener.onLoadComplete();
				// lastMessage is rebuilt as today's items followed by the full list. onHide reads
				// it to choose between a full reload and a pull refresh.
				MessageService.lastMessage.addAll(infoToday);
				MessageService.lastMessage.addAll(infoTotal);
			}
		}
	}
	
	/**
	 * Returns early if the views are not built yet. The reload view shows only when neither
	 * adapter has rows.
	 */
	@UIHandler("list_message_fail")
	public void listMessageFailRes(){
		if (scrollListener == null || listRecently == null) {
			return;
		}
		scrollListener.onLoadComplete();
		listRecently.onRefreshComplete();
		hideStatus();
		if(latestAdapter.getItems().size() == 0 && recentAdapter.getItems().size() == 0 ){
			showReload();
		}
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
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if( !hidden) {
			refreshing = true;
			page = 1;
			loadMessages(page, pageSize);
			inputContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	@UIHandler("open_softkey_board")
	private void openInputMethod(){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
		inputContainer.setVisibility(View.VISIBLE);
	}
	
	private void hideInputMethod(){
		// peekDecorView gives null if the window has no decor yet, and then nothing is hidden.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),0);
		}  
	}
	
	@UIHandler("REPLY_TO_AUTHOR_MESSAGE")
	public void replyToAuthor(MessageInfo message) {
		this.selectedMessage = message;
		if(userService.getUserInfo() != null) {
			Cherry.notityUI("start_softkey_board");
			enInput.setHint("回复:" + message.getFrom_nick());
			enInput.requestFocus();
		}else{
			startLoginActivity();
		}
	}

	@OnClick(R.id.btn_send)
	public void onClick(View v){
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch(v.getId()){
		case R.id.btn_send:
			// Only the exact empty string is rejected. Whitespace-only text is sent.
			if(enInput.getText().toString().equals("")){
				toast(R.string.str_comment_eninput);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}else{
				followService.replyComment(selectedMessage.getComment_id(), enInput.getText().toString(), selectedMessage.getVideo_id());
			}
		}	
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@UIHandler("add_comment_SUCCESS")
	public void addCommentFinish() {
		if(!paused) {
			toast(R.string.str_message_reply_success);
			enInput.setText("");
			hideInputMethod();
		}
	}
	
	@UIHandler("comment_has_delete")
	public void addCommentFail() {
		if(!paused) {
			toast(R.string.str_message_reply_fail);
			enInput.setText("");
			hideInputMethod();
		}
	}
	
	@UIHandler("hidden_input_container")
	public void hiddenInputContainer() {
		if(inputContainer != null) {
			inputContainer.setVisibility(View.INVISIBLE);
		}
	}
	
	@UIHandler("check_video_exist")
	public void checkVideoExist(String videoId, String userId) {
		followService.getVideo(userId, videoId);
	}
	
	@UIHandler("list_one_video_success")
	public void checkVideoRes(VideoVo vo){
		if(!paused && vo == null){
			toast(R.string.str_message_not_exist);
		}
	}
	
	/**
	 * Read in videoExistRes: 1 plays the video, 2 opens a reply, and any other value does nothing
	 * on success.
	 */
	private int pendingAction = 0;
	
	@UIHandler("check_video_exist_from_message")
	public void checkVideoExistFromMessage(MessageInfo messageInfo, int action){
		this.pendingAction = action;
		// A null message still overwrites pendingAction but sends no request.
		if(messageInfo != null){
			this.selectedMessage = messageInfo;
			followService.videoExist(messageInfo.getVideo_id());
		}
	}
	
	@UIHandler("video_exist")
	public void videoExistRes(VideoVo vo, boolean exists){
		// Results that arrive while paused are dropped, including the pending play or reply.
		if(paused){
			return;
		}
		if(!exists){
			toast(R.string.str_message_not_exist);
		}else{
			if(pendingAction == 1){
				// Playback takes a one-item list set on ShowMobileApp and starts at index 0.
				List<VideoVo> li = new ArrayList<VideoVo>();
				li.add(vo);
				ShowMobileApp.setVideos(li);
				ActivityLauncher.startPlayVideo(getActivity(), false, 0);
			}
			if (pendingAction == 2) {
				// Replies to the message stored by the check, which may send a logged-out user to
				// login.
				replyToAuthor(selectedMessage);
			}
		}
	}

	@Override
	public final View.OnClickListener getRetryListener() {
		return new MessageReloadClick(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Read from the field after the change. afterTextChanged compares it with maxInputLength.
		inputLength = enInput.length();
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Trims anything past 50 chars. For example, with 53 chars and the caret
		// at 53, chars 50 to 52 are deleted.
		if (inputLength > maxInputLength) {
			toast(R.string.str_comment_limmit_count);
			editable.delete(maxInputLength, editable.length());
		}
	}

	@Override
	public final void onComplete() {
		if(listRecently != null){
			getHandler().post(new MessageListPrefetchTask(this));			
		}
	}

	@Override
	public final void onHide() {
		// With no cached lastMessage, this reloads page 1 directly. Otherwise it calls
		// setRefreshing on the pull list, which has a MessageRefreshListener attached.
		if (MessageService.lastMessage == null || MessageService.lastMessage.size() == 0) {
			refreshing = true;
			page = 1;
			loadMessages(page, pageSize);
			inputContainer.setVisibility(View.INVISIBLE);
		} else {
			listRecently.setRefreshing();
		}
	}
	
}
