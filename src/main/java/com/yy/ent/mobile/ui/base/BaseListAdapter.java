/*
 * Generic list adapter base. Callers replace the backing list with setItems, which also refreshes
 * the view. Subclasses build each row in getItemView, and getView wraps that call so an exception
 * is logged instead of reaching the list view.
 */
package com.yy.ent.mobile.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.ent.cherry.util.log.MLog;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter{
    private static final Object TAG="YBaseAdapter";
    
    /**
     * May be null until setItems is called; getCount then reports 0.
     */
    protected List<T> items;

    protected LayoutInflater inflater;
    public Context context = null;
    protected int layoutResId;

    public BaseListAdapter(Context context, int layoutResId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    public final void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int i) {
        // Assumes items is set and i lies in 0..size-1, which holds for callers that stay below
        // getCount.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so an id is not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        try{
    		view = getItemView(i, convertView, viewGroup);
	    }catch(Exception e){
    			// On failure the recycled convertView is returned unchanged, and it may be null.
    			MLog.error(TAG, "getView:the data is error,nullpoint/size of index is bound");
	    }
	    return view;
    }
    
    public abstract View getItemView(int position,View convertView, ViewGroup parent);
}
