/*
 * Adapter for a list of WorksInfo items in which each row shows the cover image, title and music
 * name of one work. Tapping a row opens PlayVideoActivity with that work's ids, cover and title.
 * setData replaces the whole list and triggers a refresh. getCount treats a null list as empty, so
 * the other accessors are reached only after setData has supplied data.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.model.WorksInfo;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.show.ui.R;

import java.util.List;

/**
 * 他人作品的显示
 */
public class OtherAdapter extends BaseAdapter{
	private static final String TAG = "OtherAdapter";
	private Context context;
	private List<WorksInfo> data;
	private LayoutInflater inflater;
	private boolean isDisplayTips;
	
	public OtherAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public void setData(List<WorksInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	

	@Override
	public int getItemViewType(int position) {
		// The status is converted to an int and used as the view type, so it must be 0 or 1 to fit
		// the two types reported below; a non-numeric string makes Integer.valueOf throw.
		return Integer.valueOf(data.get(position).getStatus());
	}

	@Override
	public int getViewTypeCount() {
		// 只分两个类别，所以这里写死
		return 2;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final WorksInfo queryInfo = data.get(position);
		ViewHolder holder = null; 
		// Rows are inflated only when there is no recycled view, and their subviews are cached in
		// a ViewHolder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_work_opus, null);
			holder.mIcon = (RecycleImageView) convertView.findViewById(R.id.work_opus_icon);
			holder.musicName = (TextView) convertView.findViewById(R.id.work_opus_music_name);
			holder.mTitle = (TextView) convertView.findViewById(R.id.item_work_tx_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image, title and music are set on every bind because a recycled row still shows its
		// previous work; the default cover is the placeholder.
		ImageManager.instance().loadImage(queryInfo.getCover_uri(), holder.mIcon,
				ImageConfig.defaultImageConfig(), R.drawable.video_default_cover);
		holder.mTitle.setText(queryInfo.getTitle());
		holder.musicName.setText(queryInfo.getMusic());
		
		// The click listener is set again on each bind so a recycled row opens the work it
		// currently shows, which is held in the final queryInfo.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, PlayVideoActivity.class);
				it.putExtra("flag", true);
				it.putExtra("cvodid", queryInfo.getCvodid());
				it.putExtra("resid", queryInfo.getResid());
				it.putExtra("coverUri", queryInfo.getCover_uri());
				it.putExtra("texTitle", queryInfo.getTitle());
				context.startActivity(it);
			}
		});
		
		return convertView;
	}
	
	public void setDisplay(boolean flag){
		isDisplayTips=flag;
	}
	
	
	/**
	 * Caches the subviews found at inflation so rebinding a recycled row avoids repeated
	 * findViewById calls.
	 */
	static class ViewHolder{
		RecycleImageView mIcon;
		TextView mTitle;
		TextView likeCount;
		TextView musicName;
		TextView videoFlag;
	}

}
