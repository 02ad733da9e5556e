/*
 * Row holder for adapter views. obtain inflates a new row only when no convertView is given, and
 * stores the holder in the row's tag so recycled rows reuse it. findView caches child lookups by
 * id. The chained setters write into those cached children and skip ids the layout lacks.
 */
package com.yy.ent.mobile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.show.ui.R;

/**
 * 通用的ViewHolder，可用于ListView而也可以用于GridView。
 */
public final class ViewHolder {

	/**
	 * 缓存已查找过的子View，避免重复findViewById。
	 */
	private final SparseArray<View> views;
	private View mRoot;

	/**
	 * Inflates without attaching to parent, so the list adds the row itself while parent still
	 * supplies layout params.
	 */
	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		super();
		views = new SparseArray<View>();
		mRoot = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mRoot.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled convertView must carry a ViewHolder tag set by this class, and its layout is
		// assumed to match layoutId.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public final <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// A missing id yields null, which is stored but reads back like a miss, so that lookup
			// repeats on every call.
			view = mRoot.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public final View getRoot() {
		return mRoot;
	}

	public final ViewHolder setText(int viewId, String text) {
		TextView view = findView(viewId);
		if (view != null) {
			view.setText(text);
		}
		return this;
	}

	public final ViewHolder setMessageIcon(Drawable icon) {
		ImageView imgIcon = findView(R.id.message_type);
		if (imgIcon != null) {
			imgIcon.setImageDrawable(icon);
		}
		return this;
	}


	public final ViewHolder loadThumb(String url) {
		RecycleImageView img = findView(R.id.img_thumb);
		if (img != null) {
			// Hands url to the image manager for the thumbnail view, with the default config and
			// the default head drawable.
			ImageManager.instance().loadImage(url, img, ImageConfig.defaultImageConfig(), R.drawable.user_default_head);
		}
		return this;
	}

}
