/*
 * Binds a list of discover result items to grid cells, each showing a cover image, a music title
 * and a like count, and makes a tapped cell post a "start_player" UI notification carrying the
 * item's cvodid, id and cover URI. The list is given once to the constructor and read by position
 * in getCount, getItem and getView. Cells are recycled through a ViewHolder stored as the view's
 * tag, so getView must rebind every field on each call.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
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

public class DiscoverAdapter extends BaseAdapter {
    Context context ;
    LayoutInflater inflater ;
    /**
     * Held by reference as passed to the constructor. getCount and getView index straight into it,
     * so it must be non-null.
     */
    List<DisvcoverQueryInfo.DisvcoverQueryResultInfo> data ;
    private static final String TAG = "DiscoverAdapter";
    public DiscoverAdapter(Context _context, List<DisvcoverQueryInfo.DisvcoverQueryResultInfo> data){
        this.inflater = LayoutInflater.from (_context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder ;
         // A null convertView means no recycled cell is available. The item layout is inflated and
         // its three child views are looked up once and cached in a ViewHolder set as the tag; a
         // recycled cell takes the holder from its tag instead.
         if(convertView == null){
            int layout = R.layout.item_discover_hot ;
            // Inflated with a null root, so no parent supplies layout params for the cell's root
            // view.
            convertView = inflater.inflate(layout , null);
            viewHolder = new ViewHolder() ;
            viewHolder.mIcon = (RecycleImageView) convertView.findViewById(R.id.hot_opus_icon);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.hot_opus_title);
            viewHolder.likeCount = (TextView) convertView.findViewById(R.id.item_discover_tx_attention);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag () ;
        }

        DisvcoverQueryInfo.DisvcoverQueryResultInfo queryInfo =  data.get(position);
        //加载图片
        ImageManager.instance().loadImage(queryInfo.getCoverUri(),viewHolder.mIcon, ImageConfig.defaultImageConfig(),R.drawable.video_default_cover);
        viewHolder.mTitle.setText(queryInfo.getMusicTitle());
        int props = queryInfo.getMusicTitle().length();
        if(props > 8){
            for(int i = 0; i < props ; i++){
            }
        }
        String likeCount = queryInfo.getLikeCount();
        // Visibility is set to GONE for "0" and back to VISIBLE otherwise, so a recycled row shows
        // the count for other items; getLikeCount() must not be null.
        if(likeCount.equals("0")){
            viewHolder.likeCount.setVisibility(View.GONE);
        }else{
            viewHolder.likeCount.setVisibility(View.VISIBLE);
        }
        viewHolder.likeCount.setText(likeCount);
        // A final copy lets the anonymous listener capture the item. A new listener replaces the
        // old one on every bind, so a recycled cell always opens the item it currently shows.
        final DisvcoverQueryInfo.DisvcoverQueryResultInfo queryInfo2 = queryInfo ;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cvodid = queryInfo2.getCvodid();
                String resid = queryInfo2.getId();
                String coverUri = queryInfo2.getCoverUri();
                // The event is posted by name with positional arguments in the order cvodid,
                // resource id, cover URI.
                Cherry.notityUI("start_player", cvodid,resid,coverUri);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter; one is created per inflated cell and
     * lives in its tag.
     */
    static class ViewHolder{
        RecycleImageView mIcon;
        TextView mTitle ;
        TextView likeCount ;
    }
}
