/*
 * Shows private messages in a list that grows upward. Each page from MessageService is inserted at
 * the top of the adapter, and after a refresh the list jumps to the newest row at the bottom. The
 * refreshing flag chooses between replacing the list (refresh) and prepending an older page
 * (prepareLoad). Page advances only after a page that reports hasMore false. Pull-to-refresh is
 * disabled, so loads start from refresh, the retry button, or direct loadPage calls.
 */
package com.yy.ent.mobile.ui.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.service.MessageService;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.vo.PrivateMessage;
import com.yy.ent.show.ui.R;

import java.util.List;

@ContentView(R.layout.fragment_private_message)
public class PrivateMessageFragment extends ShowFragment {

	@ViewInject(R.id.list_recently)
	private PullToRefreshListView listRecently;
	@ViewInject(R.id.status_layout)
	private StatusLayout statusLayout;
	@ViewInject(R.id.re_noMessage)
	private LinearLayout reNoMessage;
	@Inject
	private MessageService messageService;
	
	private PrivateMessageAdapter adapter;
	private EndlessListScrollListener scrollListener;
	
	private View rootView;
	int page = 1;
	boolean refreshing = false;
	private boolean hasMore = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// A transparent cache color hint stops the list background being drawn solid while
		// scrolling.
		listRecently.getRefreshableView().setCacheColorHint(0);
		scrollListener = new EndlessListScrollListener(statusLayout);
		// Only a parent scroll listener is set, and no load listener is attached here.
		scrollListener.setParentOnScrollListener(new PrivateMessageScrollListener(this));
		listRecently.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(), false, false, scrollListener));
		listRecently.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new PrivateMessageAdapter(getActivity());
		listRecently.setAdapter(adapter);
		refresh();
		return rootView;
	}
	
	/** 向上翻页前：结果插在列表前面，不替换 */
	final void prepareLoad() {
		refreshing = false;
	}

	void loadPage(int page){
		// Without network no request is sent, so neither result handler below runs. Each request
		// asks for 20 items.
		if(checkNetwork()){
			messageService.getPrivateMessageList(page, 20);
		}
	}
	
	@UIHandler("list_private_message_success")
	public void listPrivateMessageSuccess(int code, List<PrivateMessage> result, boolean hasMore){
		hideStatus();
		if(code == 0){
			// The empty view shows only when the page is empty and nothing is listed yet. result
			// must be non-null for the else branch, which inserts it and reads its size.
			if(result != null && result.size() <= 0 && adapter.getCount() <= 0){
				reNoMessage.setVisibility(View.VISIBLE);
				statusLayout.setVisibility(View.GONE);
			}else{
				reNoMessage.setVisibility(View.GONE);
				statusLayout.setVisibility(View.VISIBLE);
				if(refreshing){
					adapter.getItems().clear();
				}
				// Inserting at 0 places each older page above the rows already shown.
				adapter.getItems().addAll(0, result);
				adapter.notifyDataSetChanged();
				listRecently.onRefreshComplete();
				scrollListener.onLoadComplete();
				// After a refresh the list jumps to the last row. After a prepend it selects
				// result.size() + 1, for example 21 after 20 new rows, just past the inserted
				// page.
				if(refreshing){
					listRecently.getRefreshableView().setSelection(adapter.getCount());
				}else{
					listRecently.getRefreshableView().setSelection((result.size()+1));
				}
				this.hasMore = hasMore;
				// Example: page 3 with hasMore false becomes 4, and with hasMore true it stays 3.
				page = this.hasMore?page:(page+1);
			}
		}
	}
	
	@UIHandler("list_private_message_fail")
	public void listPrivateMessageFail(){
		// Returns early if the views are not built yet. The reload view shows only when the
		// adapter is empty.
		if(scrollListener==null || listRecently==null){
			return;
		}
		hideStatus();
		if(adapter.getItems().size() <= 0){
			showReload();
		}
		scrollListener.onLoadComplete();
		listRecently.onRefreshComplete();
	}
	
	final void refresh(){
		// Full reload: shows loading, sets refreshing so the success replaces the list, and
		// fetches page 1.
		showLoading(rootView);
		refreshing = true;
		page = 1;
		loadPage(page);
	}

	@Override
	public final View.OnClickListener getRetryListener() {
		// The status view's retry button reloads through PrivateMessageRefreshClick.
		return new PrivateMessageRefreshClick(this);
	}
}
