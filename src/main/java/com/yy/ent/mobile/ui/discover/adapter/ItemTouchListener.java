/*
 * Marks one row as selected on touch: every other row view the adapter tracks is painted white,
 * and the touched row gets a faint translucent black tint.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Highlights the touched row and resets the background of every other row.
 */
final class ItemTouchListener implements View.OnTouchListener{

	final HostMusicListAdapter adapter;
	
	ItemTouchListener(HostMusicListAdapter _adapter){
		adapter = _adapter;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		for(int i=0; i<adapter.itemViews.size(); i++){
			if(adapter.itemViews.get(i)!=v){
				adapter.itemViews.get(i).setBackgroundColor(Color.WHITE);
			}
		}
		v.setBackgroundColor(Color.argb(15,0,0,0));
		// Returning false leaves the touch unconsumed, so the row's click handling still runs.
		return false;
	}
	
}
