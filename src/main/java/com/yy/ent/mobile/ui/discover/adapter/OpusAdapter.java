/*
 * Lists ranking entries as rows showing a cover image, an optional video title and a like count
 * that is hidden when it is "0". setData swaps in a new list by reference and triggers a redraw.
 * Before the first setData, getCount reports 0. Rows are recycled through a ViewHolder stored in
 * the view's tag, and every field is rebound on each getView call.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.common.message.Log;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.model.RankInfo;
import com.yy.ent.show.ui.R;

import java.util.List;

public class OpusAdapter extends BaseAdapter {
    /**
     * Null until setData. getCount treats null as empty, while getItem and getView index into the
     * list directly.
     */
    private List<RankInfo> opusList ;
    private LayoutInflater inflater ;
    private static final String TAG = "OpusAdapter";
    public OpusAdapter(Context _context){
        inflater = LayoutInflater.from(_context) ;
    }

    public void setData(List<RankInfo> _opusList){
       this.opusList = _opusList ;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return opusList != null ? opusList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return opusList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions serve as row ids.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Log.d(TAG, i + "");
        OpusAdapter.ViewHolder viewHolder ;
        // Only new rows inflate the layout and cache their three child views; recycled rows reuse
        // the cached holder.
        if(convertView == null){
            int layout = R.layout.item_opus_ranking ;
            convertView = inflater.inflate(layout , null);
            viewHolder = new ViewHolder() ;
            viewHolder.mIcon = (RecycleImageView) convertView.findViewById(R.id.item_opus_rig_men);
            viewHolder.likeCount = (TextView)convertView.findViewById(R.id.item_opus_tx_likecount);
            viewHolder.mTitle = (TextView)convertView.findViewById(R.id.opus_title);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (OpusAdapter.ViewHolder) convertView.getTag () ;
        }
        RankInfo data = opusList.get(i);
        ImageManager.instance().loadImage(data.getCoverUri(),viewHolder.mIcon, ImageConfig.defaultImageConfig(),R.drawable.video_default_cover) ;
        // Both views are shown or hidden on every bind, so recycled rows do not keep the
        // previous item's visibility; getLikeCount() must be non-null.
        if(data.getLikeCount().equals("0")){
            viewHolder.likeCount.setVisibility(View.GONE);
        } else {
            viewHolder.likeCount.setVisibility(View.VISIBLE);
        }
        // An empty title hides the view.
        if(!FP.empty(data.getVideoTitle())) {
            viewHolder.mTitle.setVisibility(View.VISIBLE);
            viewHolder.mTitle.setText(data.getVideoTitle());
        } else {
            viewHolder.mTitle.setVisibility(View.GONE);
        }
        // Set after the visibility choice, so a hidden "0" count still gets its text.
        viewHolder.likeCount.setText(data.getLikeCount());
        return convertView;
    }
    /**
     * Static holder, one per inflated row.
     */
    static class ViewHolder{
        RecycleImageView mIcon ;
        TextView likeCount ;
        TextView mTitle;
    }
}
