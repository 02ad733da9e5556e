/*
 * Fills each private-message row with the message text and its ctime, and gives the row a
 * PrivateMessageItemClick holding this adapter.
 */
package com.yy.ent.mobile.ui.message;

import android.content.Context;

import com.yy.ent.mobile.ui.CommonAdapter;
import com.yy.ent.mobile.ui.ViewHolder;
import com.yy.ent.mobile.vo.PrivateMessage;
import com.yy.ent.show.ui.R;

/**
 * Adapter for private message
 *
 */
public final class PrivateMessageAdapter extends CommonAdapter {

	/**
	 * Initialize adapter
	 */
	public PrivateMessageAdapter(Context ctx) {
		super(ctx, R.layout.layout_private_message);
	}

	@Override
	public void bindView(ViewHolder viewHolder, Object data) {
		PrivateMessage message = (PrivateMessage) data;

		// A null item casts to null without error and is caught here, leaving the row unbound.
		if (null == message || null == viewHolder) {
			return;
		}

		viewHolder.setText(R.id.private_message_message, message.text);
		viewHolder.setText(R.id.private_message_timestamp, message.ctime);

		viewHolder.getRoot().setOnClickListener(
				new PrivateMessageItemClick(this));
	}
}
