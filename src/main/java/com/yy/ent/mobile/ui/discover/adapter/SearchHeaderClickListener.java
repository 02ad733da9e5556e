/*
 * Opens the profile screen of the user a search row was bound to, passing the user's uid under the
 * profile argument key and starting it from the adapter's context.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Intent;
import android.view.View;

import com.yy.ent.mobile.model.UserList;
import com.yy.ent.mobile.ui.personal.OthersActivity;

final class SearchHeaderClickListener implements View.OnClickListener {

	final UserList user;
	final SearchHeaderAdapter header;
	
	SearchHeaderClickListener(SearchHeaderAdapter _header,UserList _user){
		header = _header;
		user = _user;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(header.context, OthersActivity.class);
		intent.putExtra("personal_activity_arg_uid", user.getUid());
		header.context.startActivity(intent);
	}
}
