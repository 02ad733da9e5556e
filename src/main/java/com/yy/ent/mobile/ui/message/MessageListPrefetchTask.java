/*
 * Runnable that, when the recent-message list is scrolled past its first row, scrolls it to
 * MessageService.lastMessage, passing 50 to ListViewUtils.
 */
package com.yy.ent.mobile.ui.message;

import com.yy.ent.mobile.service.MessageService;
import com.yy.ent.mobile.ui.storage.ListViewUtils;

final class MessageListPrefetchTask implements Runnable {

	final MessageFragment fragment;

	MessageListPrefetchTask(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.listRecently.getRefreshableView()
				.getFirstVisiblePosition() > 0) {
			ListViewUtils.scrollToPosition(
					fragment.listRecently.getRefreshableView(),
					MessageService.lastMessage, 50);
		}
	}
}
