/*
 * A list adapter that also gives each row a header id and builds the header view for that row.
 */
package com.handmark.pulltorefresh.library.image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * 同一组行元素返回同一id
	 */
	long getHeaderId(int position);
	
	View getHeaderView(int position, View convertView, ViewGroup parent);

}
