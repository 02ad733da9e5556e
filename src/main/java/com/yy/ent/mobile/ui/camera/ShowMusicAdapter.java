/*
 * Adapter for picking one music track, where each row shows a cover, a title and a selection mark
 * driven by the item's isShow flag. A click makes that item the single selected one and shows its
 * row's progress bar. It then posts a download_music event carrying the item, the bar and the
 * index, leaving the download to whoever handles that event.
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

public class ShowMusicAdapter extends BaseAdapter {

  private List<MusicInfo> mAllData = new ArrayList<MusicInfo>();
  private LayoutInflater mInflater;
  private Context mContext;

  public ShowMusicAdapter(Context context) {
    mInflater = LayoutInflater.from(context);
    mContext = context;
    Cherry.inject(this);
  }

  public List<MusicInfo> getmAllData() {
    return mAllData;
  }

  /**
   * Stores the given list itself, not a copy, so it must not be null; getCount calls size on it.
   */
  public void setmAllData(List<MusicInfo> mAllData) {
    this.mAllData = mAllData;
  }

  @Override public int getCount() {
    return mAllData.size();
  }

  @Override public Object getItem(int position) {
    // Out-of-range positions give null instead of throwing; getView reads the list directly and
    // relies on the position being valid.
    if (position >= 0 && position < mAllData.size()) {
      return mAllData.get(position);
    }
    return null;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // 加载布局
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.layout_camera_item_activitty, null);
      viewHolder.rIcon = (RecycleImageView) convertView.findViewById(R.id.vidoSnapshot);
      viewHolder.sIcon = (ImageView) convertView.findViewById(R.id.select_circle);
      viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pBar);
      viewHolder.musicName = (TextView) convertView.findViewById(R.id.music_name);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    MusicInfo musicInfo = mAllData.get(position);

    //加载音乐封面
    ImageManager.instance()
        .loadImage(musicInfo.getCoverUri(), viewHolder.rIcon, ImageConfig.defaultImageConfig(),
            R.drawable.default_img_cover);

    viewHolder.musicName.setText(musicInfo.getTitle());

    if (musicInfo.isShow()) {
      viewHolder.sIcon.setVisibility(View.VISIBLE);
    } else {
      viewHolder.sIcon.setVisibility(View.INVISIBLE);
    }
    // A new listener per bind ties the row to the item it shows now, since a recycled row may have
    // shown another item before.
    ItemOnClick itemOnClick = new ItemOnClick();
    itemOnClick.setItem(musicInfo, viewHolder);
    itemOnClick.setPosition(position);
    convertView.setOnClickListener(itemOnClick);
    return convertView;
  }

  /**
   * Clears every flag, then sets one. With 5 items, reFreshData(2) leaves only item 2 marked,
   * while -1 or 5 leaves none. Only the flags change here.
   */
  public void reFreshData(int position) {
    for (MusicInfo musicInfo : mAllData) {
      musicInfo.setIsShow(false);
    }
    if (position >= 0 && position < mAllData.size()) {
      mAllData.get(position).setIsShow(true);
    }
  }

  private class ViewHolder {
    TextView musicName;
    RecycleImageView rIcon;
    ProgressBar progressBar;
    ImageView sIcon;
  }

  private class ItemOnClick implements View.OnClickListener {
    ViewHolder viewHolder;
    MusicInfo mItem;
    int position;

    @Override public void onClick(View view) {
      // The index is recomputed from the item so it matches the list at click time. If the item is
      // gone, indexOf gives -1 and every mark is cleared.
      position = mAllData.indexOf(mItem);
      reFreshData(position);
      viewHolder.progressBar.setVisibility(View.VISIBLE);
      Cherry.notityUI("download_music", mItem, viewHolder.progressBar, position);
    }

    public void setItem(MusicInfo musicInfo, ViewHolder holder) {
      this.mItem = musicInfo;
      viewHolder = holder;
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }
}
