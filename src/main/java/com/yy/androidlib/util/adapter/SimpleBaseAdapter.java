/*
 * Subclasses supply the count, items and views. Ids are the positions, so an item's id changes
 * when it moves.
 */
package com.yy.androidlib.util.adapter;

import android.widget.BaseAdapter;

/**
 * BaseAdapter whose item ids are the positions.
 */
public abstract class SimpleBaseAdapter extends BaseAdapter {

	@Override
	public long getItemId(int position) {
		return position;
	}
}
