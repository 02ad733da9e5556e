/*
 * Base list adapter over a List of items. For each row, getView gets a recycled or new ViewHolder
 * for the single item layout. It then passes that holder and the item at the row's position to the
 * subclass's bindView. setItems only replaces the list reference and does not notify observers.
 */
package com.yy.ent.mobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.ent.cherry.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的适配器基类，子类只需实现bindView绑定数据<br>
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final int layoutId;
    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();

    public CommonAdapter(Context context, int itemLayoutId) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        layoutId = itemLayoutId;
    }


    @Override
    public int getCount() {
        // A null list, which setItems(null) can produce, counts as empty.
        return items == null ? 0 : items.size();
    }


    @Override
    public T getItem(int position) {
        // position must lie in 0..getCount()-1, or the list's get throws.
        return items == null ? null : items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolder viewholder;
        // Any failure while inflating or binding is logged and swallowed, so it does not crash the
        // list.
        try {
            viewholder = ViewHolder.obtain(context, convertView, parent, layoutId);
            holder = viewholder;
            bindView(holder, getItem(position));
        } catch (Throwable e) {
            MLog.error("CommonAdapter", e);
        }
        // If obtaining the holder failed, null is returned. If only bindView failed, the partly
        // bound row is still returned.
        if (holder == null) {
            return null;
        } else {
            return holder.getRoot();
        }
    }

    /**
     * Subclasses fill the row's children from the item, typically through the holder's findView
     * and setters.
     */
    public abstract void bindView(ViewHolder viewholder, T t);

    public final List<T> getItems() {
        return items;
    }

    public final void setItems(List<T> list) {
        items = list;
    }
}
