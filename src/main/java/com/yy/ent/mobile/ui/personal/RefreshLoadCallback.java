/*
 * Hooks for the member list: pull-to-refresh calls refresh, and endless scroll calls loadMore.
 */
package com.yy.ent.mobile.ui.personal;

public interface RefreshLoadCallback {

	void refresh();

	void loadMore();

}
