/*
 * Lists WorksInfo entries, where flagged entries are local videos and the rest come from the
 * server. setData removes deleted entries before display. getView binds the cover, title and music
 * name, and a tap opens PlayVideoActivity with the entry's ids. setLocalVideo and setNetVideo
 * supply the lists that setData cross-checks, so they must be set before setData. Both start
 * empty, and data stays null until the first setData.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.model.WorksInfo;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

public class WorkAdapter extends BaseAdapter {
    private static final String TAG = "WorkAdapter";
    List<WorksInfo> data;
    List<WorksInfo> localVideo = new ArrayList<WorksInfo>();
    List<WorksInfo> netVideo = new ArrayList<WorksInfo>();
    LayoutInflater inflater;
    Context context;

    public WorkAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<WorksInfo> data) {
        // Deleted server items are collected first and removed after the loop, since removing from
        // data while iterating it would throw.
        List<WorksInfo> removeVideo = new ArrayList<WorksInfo>();
        for(WorksInfo info : data) {
            // A non-flagged (server) item whose status parses to 1 (deleted) is dropped; status must
            // be numeric or Integer.valueOf throws.
            if(!info.isFlag() && Integer.valueOf(info.getStatus()) == 1) {
                removeVideo.add(info);
            }
        }
        // For each server item whose status is 1, every local item with the same non-null resid is
        // removed from data, and a "DELETE_A_VIDEO" event carrying that resid is posted. For
        // example, a server item with resid "a" and status 1 removes a local item with resid "a".
        // The null check guards against the setters having been passed null.
        if(netVideo != null && localVideo != null) {
            for(int i = 0; i < netVideo.size(); i++) {
                for(int j = 0; j < localVideo.size(); j++) {
                    if(localVideo.get(j).getResid() != null && localVideo.get(j).getResid().equals(netVideo.get(i).getResid()) && Integer.valueOf(netVideo.get(i).getStatus()) == 1) {
                        Cherry.notityUI("DELETE_A_VIDEO", localVideo.get(j).getResid());
                        data.remove(localVideo.get(j));
                    }
                }
            }
        }
        // The caller's list is changed in place and kept by reference, not copied.
        data.removeAll(removeVideo);
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 before the first setData, while data is still null.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates item_work_opus and caches its three child views in the tag. A
        // recycled row reuses them from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_work_opus, null);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = (RecycleImageView) convertView.findViewById(R.id.work_opus_icon);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.item_work_tx_title);
            viewHolder.musicName = (TextView) convertView.findViewById(R.id.work_opus_music_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (WorkAdapter.ViewHolder) convertView.getTag();
        }
        final WorksInfo queryInfo = this.data.get(position);
        // Local entries load their cover as a file, and server entries load it as a URI. Title and
        // music are bound the same way in both cases.
        if(queryInfo.isFlag()) {
            ImageManager.instance().loadImageFile(queryInfo.getCover_uri(), viewHolder.mIcon, ImageConfig.defaultImageConfig(), R.drawable.video_default_cover);
            viewHolder.mTitle.setText(queryInfo.getTitle());
            viewHolder.musicName.setText(queryInfo.getMusic());
        } else {
            ImageManager.instance().loadImage(queryInfo.getCover_uri(), viewHolder.mIcon, ImageConfig.defaultImageConfig(), R.drawable.video_default_cover);
            viewHolder.mTitle.setText(queryInfo.getTitle());
            viewHolder.musicName.setText(queryInfo.getMusic());
        }

        // The listener is set again on every bind, so a recycled row opens the entry it now shows
        // rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayVideoActivity.class);
                // Only local entries carry a file path, under the key "loaclPath" as spelled. The
                // "flag" extra is true for every entry.
                if(queryInfo.isFlag()) {
                    intent.putExtra("loaclPath", queryInfo.getVideo_uri());
                }
                intent.putExtra("flag", true);
                intent.putExtra("cvodid", queryInfo.getCvodid());
                intent.putExtra("resid", queryInfo.getResid());
                intent.putExtra("coverUri", queryInfo.getCover_uri());
                intent.putExtra("texTitle", queryInfo.getTitle());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    
    
    /**
     * The list is stored by reference and takes effect at the next setData.
     */
    public void setLocalVideo(List<WorksInfo> locatData) {
        this.localVideo = locatData;
    }
    
    public void setNetVideo(List<WorksInfo> data) {
        this.netVideo = data;
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        RecycleImageView mIcon;
        TextView mTitle;
        TextView musicName;
    }

}
