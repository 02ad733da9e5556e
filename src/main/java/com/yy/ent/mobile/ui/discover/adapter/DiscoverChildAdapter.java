/*
 * Shows a grid of discover result items, each with a cover, a music title and a "N个版本"
 * version-count label, and makes a tapped cell post a "start_opus_activity" UI notification with
 * the cover URI, title, video count and id. Unlike DiscoverAdapter, it receives its list through
 * setData, which also asks an attached grid to redraw. getCount reads that list directly, so
 * setData must run before the adapter is attached. Cells are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.model.DisvcoverQueryInfo;
import com.yy.ent.show.ui.R;

import java.util.List;

public class DiscoverChildAdapter extends BaseAdapter {
    Context context ;
    LayoutInflater inflater ;
    List<DisvcoverQueryInfo.DisvcoverQueryResultInfo> data ;
    private static final String TAG = "DiscoverChildAdapter";
    public DiscoverChildAdapter(Context _context){
        this.inflater = LayoutInflater.from (_context);
    }
    /**
     * Stores the list by reference and calls notifyDataSetChanged so an attached grid rebuilds its
     * cells.
     */
    public void setData(List<DisvcoverQueryInfo.DisvcoverQueryResultInfo> datas){
        this.data = datas;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Yields data.size() in every case, which is 0 for an empty list; data must already be
        // set.
        if(data.size() != 0){
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("getChildView", "getView-" + position);

        ViewHolder viewHolder ;
        // New cells inflate the layout and cache their three child views in a holder tag; recycled
        // cells reuse that holder.
        if(convertView == null){
            int layout = R.layout.item_discover_same_opus ;
            convertView = inflater.inflate(layout , null);
            viewHolder = new ViewHolder() ;
            viewHolder.childIcon = (RecycleImageView) convertView.findViewById(R.id.hot_opus_child_icon);
            viewHolder.childTitle = (TextView) convertView.findViewById(R.id.hot_opus_child_title);
            viewHolder.version = (TextView) convertView.findViewById(R.id.hot_opus_version);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag () ;
        }
        DisvcoverQueryInfo.DisvcoverQueryResultInfo queryResultInfo =  data.get(position);
        if(queryResultInfo == null){
            return null;
        }else{
            // The fields are copied into final locals so the click listener captures this bind's
            // values. The listener is replaced on each bind, so a recycled cell opens the item it
            // now shows.
            final String coverUri = queryResultInfo.getCoverUri();
            final String musicTitle = queryResultInfo.getMusicTitle();
            final String videoCount = queryResultInfo.getVideoCount();
            final String musicid = queryResultInfo.getId();
            ImageManager.instance().loadImage(coverUri,viewHolder.childIcon,ImageConfig.defaultImageConfig(), R.drawable.default_load_cover) ;
            viewHolder.childTitle.setText(musicTitle);
            // For example, a video count of "3" shows "3个版本"; a null count shows "null个版本".
            viewHolder.version.setText(videoCount + "个版本");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arguments go in the order cover URI, title, video count, music id.
                    Cherry.notityUI("start_opus_activity",coverUri,musicTitle,videoCount,musicid);
                }
            });
        }
        return convertView;
    }

    /**
     * Inner holder, one per inflated cell, stored as the cell's tag.
     */
    class ViewHolder{
        RecycleImageView childIcon ;
        TextView childTitle ;
        TextView version ;
    }
}
