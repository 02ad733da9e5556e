/*
 * Click handler that opens OthersActivity for the first user in SearchActivity's users list and
 * passes that user's uid as an extra.
 */
package com.yy.ent.mobile.ui.discover;

import android.content.Intent;
import android.view.View;

import com.yy.ent.mobile.model.UserList;
import com.yy.ent.mobile.ui.personal.OthersActivity;

final class SearchUserClickListener implements android.view.View.OnClickListener {

    final SearchActivity outer;

    SearchUserClickListener(SearchActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
    	// Only index 0 is read, whichever view was clicked, so users must be non-empty when this
    	// runs.
    	Intent intent = new Intent(outer, OthersActivity.class);
		// The uid goes as the string OthersActivity reads; it is not parsed.
		intent.putExtra("personal_activity_arg_uid", ((UserList) outer.users.get(0)).getUid());
		outer.startActivity(intent);
    }
}
