/*
 * Opens OthersActivity for the member a user taps in the member list, passing that member's uid as
 * a string extra.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class MemberItemClickListener implements AdapterView.OnItemClickListener {
private PersonalMemberListFragment fragment;

    MemberItemClickListener(PersonalMemberListFragment fragment) {
    	this.fragment = fragment;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// List positions count header rows, so the header count is subtracted; with one header,
		// tapping position 3 opens memberList entry 2.
		int index = position - fragment.ptrListView.getRefreshableView().getHeaderViewsCount();
		if(fragment.memberList==null || index < 0 || index >= fragment.memberList.size())
    		return;
		// Entries are read as maps, and a null entry or a missing "uid" ignores the tap.
		if(fragment.memberList.get(index)==null || ((Map)fragment.memberList.get(index)).get("uid")==null)
			return;
    	Intent intent = new Intent(fragment.getActivity(), OthersActivity.class);
    	// String concatenation turns the uid into text whatever its stored type.
    	intent.putExtra("personal_activity_arg_uid", ""+((Map)fragment.memberList.get(index)).get("uid"));
        fragment.startActivity(intent);
	}
}
