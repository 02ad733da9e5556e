/*
 * Extends the image-pausing scroll listener so that scroll state changes also show or hide the
 * header of the parent PersonalFragment. The update methods record which kind of adapter is in
 * use, and the header logic is skipped while that adapter is null. parentFragment is used without
 * a null check, so setParentFragment must be called before the first idle or touch-scroll event
 * reaches this listener.
 */
package com.yy.ent.mobile.ui.personal;

import android.widget.AbsListView;
import android.widget.SimpleAdapter;

import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;

public class MyPauseOnScrollListener extends PauseOnScrollListener {
	
	/**
	 * Records which adapter setter ran last: 0 for none, 1 for the SimpleAdapter, 2 for the
	 * WorkAdapter; it only decides whether the header logic is skipped.
	 */
	private int ADAPTER_TYPE = 0;
	private WorkAdapter workAdapter;
	private SimpleAdapter simpleadapter = null;
	private boolean scrollFlag = false;  // 标记是否滑动
	private PersonalFragment parentFragment = null;
	private int mScreenY = 0;
	private int mListViewFirstItem = 0;
	
	public MyPauseOnScrollListener(ImageManager imageManager, boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageManager, pauseOnScroll, pauseOnFling, null);
	}

	public MyPauseOnScrollListener(ImageManager imageManager,
			boolean pauseOnScroll, boolean pauseOnFling,
			AbsListView.OnScrollListener externalListener) {
		super(imageManager, pauseOnScroll, pauseOnFling, externalListener);
	}
	
	// 添加父容器引用，用于显示或隐藏头部view
	public void setParentFragment(PersonalFragment parent) {
		parentFragment = parent;
	}
		
	public void updateSimpleAdapter(SimpleAdapter adpter) {
		simpleadapter = adpter;
		ADAPTER_TYPE = 1;
	}
	
	public void updateWorkAdapter(WorkAdapter adpter) {
		workAdapter = adpter;
		ADAPTER_TYPE = 2;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);		
		// The skip applies only to the kind set last; with type 0 the check passes and the header
		// logic still runs.
		if((1==ADAPTER_TYPE && null == simpleadapter)||
			(2==ADAPTER_TYPE && null == workAdapter))
				return;
		
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				
				scrollFlag = false;  
                // The bottom test comes before the top test, so a list short enough to show both
                // its first and last rows hides the header.
                if(view.getLastVisiblePosition() == (view.getCount()-1)) {  // 滑动到底部了
                	parentFragment.hideHeaderView(true);
                } else if (view.getFirstVisiblePosition() == 0) {          	// 在最头部
                	parentFragment.showHeaderView(true);
                } 										
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				scrollFlag = true;
                // Dragging while the first row is off screen hides the header; dragging from the
                // very top leaves it as it is.
                if(view.getFirstVisiblePosition() != 0) {                         	
                	parentFragment.hideHeaderView(true);
                }
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				scrollFlag = false;
				break;
			}
		}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		mListViewFirstItem = firstVisibleItem;
	}


}
