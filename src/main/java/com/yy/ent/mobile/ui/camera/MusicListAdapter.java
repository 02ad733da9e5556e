/*
 * Backs a music list in which each row shows a cover, a title and a selection mark taken from the
 * MusicInfo show flag. Tapping a row makes that item the only selected one, shows the row's
 * progress bar and posts a download_music event carrying the item, the bar and its index. Callers
 * fill the list through getMusicList and must call notifyDataSetChanged themselves, because
 * selectPosition changes flags but redraws nothing.
 */
package com.yy.ent.mobile.ui.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.vo.MusicInfo;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

public final class MusicListAdapter extends BaseAdapter {

	private Context context;
	private List<MusicInfo> musicList = new ArrayList<MusicInfo>();
	private LayoutInflater inflater;

	public MusicListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		Cherry.inject(this);
	}

	public List<MusicInfo> getMusicList() {
		return musicList;
	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing; for example, position 3 on a
		// three-item list gives null.
		if (position < 0 || position >= musicList.size()) {
			return null;
		}
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only once for
		// each inflated row.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.layout_camera_item_activitty,
					null);
			holder.cover = (RecycleImageView) view.findViewById(R.id.vidoSnapshot);
			holder.selectCircle = (ImageView) view.findViewById(R.id.select_circle);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.pBar);
			holder.musicName = (TextView) view.findViewById(R.id.music_name);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		MusicInfo info = musicList.get(position);
		ImageManager.instance().loadImage(info.getCoverUri(), holder.cover,
				ImageConfig.defaultImageConfig(), R.drawable.default_load_cover);

		holder.musicName.setText(info.getTitle());

		// Both branches set the visibility because a recycled row may still show the previous
		// item's mark. INVISIBLE keeps the circle's space, so the row layout does not shift.
		if(info.isShow()){
			holder.selectCircle.setVisibility(View.VISIBLE);
		}else{
			holder.selectCircle.setVisibility(View.INVISIBLE);
		}
		
		
		// A new listener is made on every bind so that the click goes to this row's current item,
		// not to an item the recycled view showed earlier.
		MusicItemClickListener mClickListener = new MusicItemClickListener();
		mClickListener.bind(info, holder);
		mClickListener.setPosition(position);
		
		view.setOnClickListener(mClickListener);
		return view;
	}
	
	
	/**
	 * Every flag is cleared first, so at most one item is marked. An out-of-range position such as
	 * -1 leaves no item marked.
	 */
	public void selectPosition(int position) {
		for (MusicInfo info : musicList) {
			info.setIsShow(false);
		}
		if(position<0 || position>= musicList.size()){
			return;
		}
		musicList.get(position).setIsShow(true);
	}
	
	
	private final class ViewHolder {

		RecycleImageView cover;
		ImageView selectCircle;
		TextView musicName;
		ProgressBar progressBar;
	}

	private final class MusicItemClickListener implements View.OnClickListener {

		private MusicInfo info;
		private int position;
		private ViewHolder holder;

		@Override
		public void onClick(View viewv) {
			// The index is looked up again at click time so it matches the list as it is now.
			// indexOf gives -1 if the item has been removed, and selectPosition then just clears
			// every mark.
			position = musicList.indexOf(info) ;
			selectPosition(position);
			holder.progressBar.setVisibility(View.VISIBLE);
			Cherry.notityUI("download_music", info,holder.progressBar,position);
		}

		public void bind(MusicInfo info, ViewHolder holder) {
			this.info = info;
			this.holder = holder;
		}

		public void setPosition(int position) {
			this.position = position;
		}

	}

	
}
