/*
 * Switches the follow fragment's list between two types when the switch toggles, unless the user
 * is logged out and the list is not empty.
 */
package com.yy.ent.mobile.ui.follow;

final class WiperToggleListener implements WiperSwitch.OnToggleListener {
	final FollowFragment owner;

	WiperToggleListener(FollowFragment followFragment) {
		owner = followFragment;
	}

	@Override
	public final void onToggle(WiperSwitch wiperSwitch, boolean result) {
		
		// Forces the switch back to checked without a new callback, because setChecked does not
		// call the listener, and skips the reload.
		if (!owner.userService.isLogin()
				&& owner.videoList.size() != 0) {
			wiperSwitch.setChecked(true);
			return;
		}
		// Off selects list type 1 and on selects type 2, and the list is then fetched again.
		if (!result)
			owner.listType = 1;
		else
			owner.listType = 2;
		
		owner.getListVideo();
	}
}
