/*
 * Callbacks PersonalFragment gives its list pages: refresh all, or load more.
 */
package com.yy.ent.mobile.ui.personal;

/**
 * 在Personal各个子界面中当上拉（查看更多）和下拉（刷新当前界面）会调用到的Fragment派发过来。
 */
public interface PersonalUIRefreshListener {
	public void onRefreshCurrent();
	public void onLoadMore();
}
