/*
 * Lists a video's comments page by page and lets the user post a comment or reply to one. Requests
 * go through FollowService and the answers come back as UI events. list_comment_success appends a
 * page, or replaces the list when refreshing is set, and moves pageIndex on; add_comment_SUCCESS
 * reloads from page 1. Sending first calls videoExist, and checkVideoRes then publishes or replies
 * according to replyMode and replyTarget. List results that arrive while paused are dropped, and
 * requestPending makes onResume fetch that page again.
 */
package com.yy.ent.mobile.ui.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import com.yy.ent.cherry.util.BlankUtil;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.UserInfo;
import com.yy.ent.mobile.service.FollowService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.vo.CommentInfo;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 * 
 */
@ContentView(R.layout.layout_follow_comment_fragment)
public class CommentFragment extends ShowFragment implements TextWatcher{

	private CommentAdapter commentAdapter;
	@ViewInject(R.id.pull_refresh_list)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.et_input)
	EditText enInput;
	@ViewInject(R.id.btn_send)
	private Button btnSend;
	@Inject
	FollowService followService;
	/**
	 * Next page to request, starting at 1. listCommentSuccess moves it on and every reload sets it
	 * back to 1.
	 */
	int pageIndex = 1;
	int pageSize = 20;
	boolean hasNextPage;
	/**
	 * refreshing makes the next successful result clear the list first. loadingMore copies the
	 * flag carried by the last result and, like refreshing, blocks requests started by scrolling.
	 */
	boolean refreshing = false;
	boolean loadingMore = false;
	@ViewInject(R.id.no_comment)
	private LinearLayout noComment;
	private View footerView;
	private LayoutInflater inflater;
	@ViewInject(R.id.input_container)
	private RelativeLayout inputContainer;
	EndlessListScrollListener scrollListener ;
	/**
	 * Set when a list result arrives while paused, so that onResume requests the same page again.
	 */
	private boolean requestPending = false;
	private boolean paused = false;
	CommentInfo replyTarget;
	@Inject
	UserService userService;
	DeleteCommentPopupWindow replyPopup;
	View rootView;
	/**
	 * 1 回复视频，2 回复某人
	 */
	int replyMode = 1;

	/**
	 * Limit enforced in afterTextChanged; currentLength holds the length seen by the last
	 * onTextChanged.
	 */
	private int maxLength = 50;
	private int currentLength = 0;
	private List<CommentInfo> commentList = new ArrayList<CommentInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		replyMode = 1;
		
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.q();
		commentAdapter = new CommentAdapter(getActivity());
		pullToRefreshListView.setAdapter(commentAdapter);
		pullToRefreshListView.setOnRefreshListener(new RefreshListener(this));
		/**
		 * 上拉加载监听器
		 */
		scrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.statustype_container));
		scrollListener.setListener(new EndlessListScrollListener.Listener() {

			@Override
			public void searchAction(int page) {

			}

			@Override
			public void noNetAction(int p) {

			}

			@Override
			public void errAction(int p) {
			}

			@Override
			public void nextPageAction(int p) {
				// With no next page the footer is removed and nothing is requested. While
				// refreshing or loadingMore is set the call is ignored, so the same page is not
				// requested twice.
				if (!hasNextPage) {
					onComplete();
					return;
				}
				if(refreshing || loadingMore){
					return;
				}
				requestComments(pageIndex, pageSize);
			}

			@Override
			public void cancelPageAction(int p) {
				onComplete();
			}

			@Override
			public boolean checkIfHaveMoved() {
				 // Counts as scrolled once the first visible row is past index 0.
				 return pullToRefreshListView.getRefreshableView().getFirstVisiblePosition() > 0;
			}
		});
		scrollListener.setParentOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(footerView!=null){
					// The footer shows only when the last row is on screen; for example, a first
					// visible row of 12 plus 8 visible rows equals a total of 20.
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						footerView.setVisibility(View.VISIBLE);
					} else {
						footerView.setVisibility(View.GONE);
					}
				}
			}
		});
		pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(), false, false,scrollListener));
		
		enInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus drops any reply in progress, so the hint and replyMode go back to a
				// plain comment on the video.
				if(!hasFocus){
					enInput.setHint(R.string.str_comment_eninput);
					replyMode = 1;
				}
			}
		});
		showLoading(rootView);		
		enInput.addTextChangedListener(this);
		return rootView;
	}

	void requestComments(int page, int size) {
		// Clears requestPending because this request takes the place of any result dropped while
		// paused.
		requestPending = false;
		followService.listComment(getActivity(CommentActivity.class).getResId(), page, size);
	}

	@OnClick(R.id.btn_send)
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.btn_send:
			// Empty text only shows a toast. onClickEventExit is called before the return so that
			// every enter call has a matching exit.
			if (enInput.getText().toString().equals("")) {
				toast(R.string.str_comment_eninput);
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			String resid = getActivity(CommentActivity.class).getResId();
			getActivity(CommentActivity.class).getAuthorId();
			// The existence check comes first; its answer arrives as video_exist in checkVideoRes,
			// which does the actual send.
			followService.videoExist(resid);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@UIHandler("video_exist")
	public void checkVideoRes(VideoVo video,boolean exist){
		// If the video is gone, other-works lists are told to refresh and the activity is asked to
		// finish, with the author id passed along.
		if(!exist){
			toast(R.string.str_comment_delete);
			Cherry.notityUI("refresh_other_works");
			Cherry.notityUI("finish_activty",getActivity(CommentActivity.class).getAuthorId());
		}else{
			// replyMode 1 posts to the video; any other value replies to replyTarget, which
			// replyToAuthor sets before switching to mode 2.
			if (replyMode == 1) {
				refreshing = false;
				followService.publishComment(getActivity(CommentActivity.class).getResId(), enInput.getText().toString());
			} else {
				refreshing = false;
				followService.replyComment(replyTarget.getId(), enInput.getText().toString(),replyTarget.getResid());
			}
		}
	}

	@UIHandler("REPLY_TO_AUTHOR_COMMENT")
	public void replyToAuthor(CommentInfo commentInfo) {
		// Ignored while paused, so a tap delivered while the fragment is off screen opens nothing
		// here.
		if (paused) {
			return;
		}
		replyTarget = commentInfo;
		replyMode = 1;
		enInput.setHint("说点什么吧...");
		hideKeyboard();
		
		// A user who is not signed in is sent to login. Otherwise the checks run in order: the
		// video's author gets popup type 0 for any comment, a commenter tapping their own comment
		// gets type 1, and anyone else starts a reply to that commenter with the keyboard shown.
		// The checks compare nicks, not ids.
		if(userService.getUserInfo()!=null){
			UserInfo user = getActivity(CommentActivity.class).getAuthorInfo();
			if(userService.getUserInfo().getNick().equals(user.getNick())){
				replyPopup =  new DeleteCommentPopupWindow(getActivity(),popupClickListener,0);
				replyPopup.showAtLocation(rootView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else if(userService.getUserInfo().getNick().equals(commentInfo.getAuthor_nick())){
				replyPopup =  new DeleteCommentPopupWindow(getActivity(),popupClickListener,1);
				replyPopup.showAtLocation(rootView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				replyMode = 2;
				showKeyboard();
				enInput.setHint("回复:" + commentInfo.getAuthor_nick());
				enInput.requestFocus();
			}
		}else{
		    startLoginActivity();
		}
	}

	/**
	 * Field initializers run during construction, so the popups opened in replyToAuthor get this
	 * listener even though it is declared below them.
	 */
	private View.OnClickListener popupClickListener = new CommentMenuClickListener(this);
	
	@UIHandler("list_comment_success")
	public void listCommentSuccess(String ec, List<CommentInfo> videoInfoList,boolean hasNextPage,boolean showFooterView,boolean loadingMore ) {
		if (paused) {
			// The result is dropped, not stored. pageIndex was not moved on, so the request from
			// onResume fetches the same page.
			requestPending = true;
			return;
		}

		noComment.setVisibility(View.INVISIBLE);
		hideStatus();
		// "0" means success; any other code leaves the rows and the paging state as they were.
		if(ec.equals("0")){
			this.hasNextPage = hasNextPage;
			if (refreshing) {
				commentAdapter.getItems().clear();
			}
			refreshing = false;
			
			this.loadingMore = loadingMore;
			// pageIndex moves on only when the result's loadingMore is false; for example, page 1
			// returned with loadingMore false sets it to 2 for the next scroll request.
			pageIndex = this.loadingMore ? pageIndex :pageIndex +1;
			commentAdapter.getItems().addAll(videoInfoList);
			commentAdapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
			scrollListener.onLoadComplete();
			
			// noComment, hidden above, comes back only when no rows remain after the append.
			if (commentAdapter.getCount() == 0) {
				noComment.setVisibility(View.VISIBLE);
			} else if (!BlankUtil.isBlank(videoInfoList)) {
				if (showFooterView) {
					// The footer is removed before it is added again, so this path never attaches
					// it twice; it is inflated once and then reused.
					onComplete();
					if(footerView==null){
				        footerView = inflater.inflate(R.layout.listview_footer,
						      null);
					}
					pullToRefreshListView.getRefreshableView().addFooterView(footerView);
				} else {
					onComplete();
				}
			}
		}else{
			int count = commentAdapter.getCount();
		}

	}

	@UIHandler("list_comment_fail")
	public void listCommentFailRes() {
		hideStatus();
		refreshing = false;

		if(pullToRefreshListView!=null && scrollListener!=null){
			pullToRefreshListView.onRefreshComplete();
			scrollListener.onLoadComplete();
		}
		// Rows already on screen are kept on failure, and the reload view appears only when the
		// list is empty.
		if(commentAdapter.getItems().size() == 0){
			showReload();
		}
	}

	@UIHandler("add_comment_SUCCESS")
	public void addCommentSuccess() {
		MLog.verbose("CommentFragment", "addCommentSuccess=");
		hideKeyboard();
		// refreshing makes page 1 replace the current rows rather than being appended after them.
		refreshing = true;
		pageIndex = 1;
		requestComments(pageIndex, pageSize);
		replyMode = 1;
		enInput.setText("");
		enInput.setHint(R.string.str_comment_eninput);
	}
	
	@UIHandler(" get_list_comment")
	public void getListCommentReq() {
		// Reloads from page 1 and replaces the current rows.
		refreshing = true;
		pageIndex = 1;
		requestComments(pageIndex, pageSize);
	}

	@Override
	public View.OnClickListener getRetryListener() {
		return new CommentClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Asks again for the page whose result was dropped while paused.
		if (requestPending) {
			requestComments(pageIndex, pageSize);
		}
		// Moving focus to the container takes it from the input if the input had it, and the
		// input's focus listener then resets the hint and replyMode.
		inputContainer.requestFocus();
		inputContainer.requestFocusFromTouch();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	final void showKeyboard(){
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.toggleSoftInput(0,
				InputMethodManager.SHOW_FORCED);
	}
	final void hideKeyboard() {
		// peekDecorView returns null before the window's decor exists; there is then no window
		// token and nothing is hidden.
		View view = getActivity().getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * Detaches the footer if one was inflated; it is called whenever paging stops or a page result
	 * comes back.
	 */
	private void onComplete(){
		if(footerView!=null && pullToRefreshListView!=null){
			pullToRefreshListView.getRefreshableView().removeFooterView(footerView);
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Stores the new length for afterTextChanged, which runs after this method for the same
		// edit.
		currentLength = enInput.length();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// maxLength is 50. Text past the limit is removed. For example, with 55 characters,
		// characters 50 to 54 are deleted wherever the cursor is.
		if(currentLength > maxLength){
			toast(R.string.str_comment_limmit_count);
			// The delete runs these callbacks again with length 50, which is not over the limit,
			// so the trimming does not repeat.
			s.delete(maxLength,s.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
}
