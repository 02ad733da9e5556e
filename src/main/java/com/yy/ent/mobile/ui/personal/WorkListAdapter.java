/*
 * Shows a profile's live streams and videos in an expandable list with at most one group: the
 * group view is a three-column grid of lives, and its single child is a grid of videos. setItems
 * refills the adapter's two lists in place. getGroupView and getChildView reuse or lazily build
 * one FixGridView per kind, attach an inner grid adapter that holds those same list objects, and
 * tell it to redraw. Taps in either grid go out through Cherry.notityUI under notifyKey as one
 * flat index, with lives first and videos after them.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.yy.androidlib.util.adapter.SimpleBaseAdapter;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.mobile.entity.livelist.Lives;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.mobile.ui.widget.FixGridView;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class WorkListAdapter extends BaseExpandableListAdapter {
    /**
     * Package-visible so that video cell taps can offset their index by its size. LiveGridAdapter
     * holds this same list object, so it is cleared and refilled rather than reassigned.
     */
    List<LivesItem> liveItems = new ArrayList<LivesItem>();
    /**
     * Shared with VideoGridAdapter in the same way; assigning a new list here would leave the grid
     * bound to the old one.
     */
    private List<VideoItem> videoItems = new ArrayList<VideoItem>();
    /**
     * Event key sent with Cherry.notityUI on each tap; setNotifyKey replaces this default.
     */
    String notifyKey = "start_work_fragment";
    /**
     * Each grid is built the first time its view is asked for with nothing to recycle, and is
     * handed back on later such calls.
     */
    private FixGridView liveGrid = null;
    private FixGridView videoGrid = null;

    // Formats a number of seconds as HH:MM:SS.
    private static String formatDuration(long seconds) {
        // Example: 3725 seconds gives secs 5, totalMinutes 62, minutes 2 and hours 1, so
        // "01:02:05". Hours do not wrap, so 90000 gives "25:00:00".
        int secs = (int) (seconds % 60L);
        long totalMinutes = seconds / 60L;
        int minutes = (int) (totalMinutes % 60L);
        long hours = totalMinutes / 60L;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs);
    }

    /**
     * A null or empty argument leaves that list empty. Otherwise its elements are copied in, so
     * later changes to the caller's list don't reach the grids until setItems runs again.
     */
    public final void setItems(List<LivesItem> liveItems, List<VideoItem> videoItems) {
        this.liveItems.clear();
        if (liveItems != null && liveItems.size() > 0) {
            this.liveItems.addAll(liveItems);
        }
        this.videoItems.clear();
        if (videoItems != null && videoItems.size() > 0) {
            this.videoItems.addAll(videoItems);
        }
        notifyDataSetChanged();
    }

    public final void setNotifyKey(String key) {
        this.notifyKey = key;
    }

    @Override
    public final int getGroupCount() {
        // One group exists whenever either list has items, because the video grid is that group's
        // child: 0 lives and 5 videos still give 1 group.
        return (liveItems != null && liveItems.size() > 0) || (videoItems != null && videoItems.size() > 0) ? 1 : 0;
    }

    @Override
    public final int getChildrenCount(int i) {
        // The group index is ignored, since group 0 is the only one; it has one child, the video
        // grid, only when videos exist.
        return (videoItems != null && videoItems.size() > 0? 1 : 0);
    }

    @Override
    public final Object getGroup(int i) {
        // The whole live list stands for the single group, and getChild likewise returns the whole
        // video list.
        return liveItems;
    }

    @Override
    public final Object getChild(int i, int i2) {
        return videoItems;
    }

    @Override
    public final long getGroupId(int i) {
        return i;
    }

    @Override
    public final long getChildId(int i, int i2) {
        return i2;
    }

    /**
     * Ids are just the positions passed in, so they can't follow an item across data changes.
     */
    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        FixGridView itemView = null;
        View result = view;
        try {
            // A recycled view is assumed to be a FixGridView. If the cast throws, the exception is
            // printed, itemView stays null, and the recycled view is returned without rebinding.
            if (view != null) {
                itemView = (FixGridView) view;
            } else {
                if (liveGrid == null)
                    liveGrid = createGridView(viewGroup.getContext());
                itemView = liveGrid;
                result = itemView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemView != null) {
            // Top padding of one spacing is added only when there are lives; an empty live grid
            // gets no padding at all.
            if (liveItems.size() <= 0)
                itemView.setPadding(0, 0, 0, 0);
            else
                itemView.setPadding(0, getSpacingPx(viewGroup.getContext()), 0, 0);
            // The grid adapter is created once per grid and wraps liveItems itself, so
            // notifyDataSetChanged is enough to show what setItems put there.
            LiveGridAdapter adapter = (LiveGridAdapter) itemView.getAdapter();
            if (adapter == null) {
                adapter = new LiveGridAdapter(liveItems);
                itemView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public final View getChildView(int i, int i2, boolean b, View view, ViewGroup viewGroup) {
        FixGridView itemView = null;
        View result = view;
        try {
            if (view != null) {
                itemView = (FixGridView) view;
            } else {
                if (videoGrid == null)
                    videoGrid = createGridView(viewGroup.getContext());
                itemView = videoGrid;
                result = itemView;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemView != null) {
            // Same padding and adapter handling as the live grid, applied to the video list.
            if (videoItems.size() <= 0)
                itemView.setPadding(0, 0, 0, 0);
            else
                itemView.setPadding(0, getSpacingPx(viewGroup.getContext()), 0, 0);
            VideoGridAdapter adapter = (VideoGridAdapter) itemView.getAdapter();
            if (adapter == null) {
                adapter = new VideoGridAdapter(videoItems);
                itemView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public final boolean isChildSelectable(int i, int i2) {
        return false;
    }

    /**
     * Builds a full-width grid with three columns, no scrollbars and the profile list background;
     * its horizontal spacing is one pixel wider than its vertical spacing.
     */
    private static FixGridView createGridView(Context context) {
        FixGridView gridView = new FixGridView(context);
        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        gridView.setHorizontalScrollBarEnabled(false);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(3);
        gridView.setBackgroundColor(context.getResources().getColor(R.color.profile_list_bg));
        gridView.setHorizontalSpacing(getSpacingPx(context) + 1);
        gridView.setVerticalSpacing(getSpacingPx(context));
        return gridView;
    }

    // Converts 4dp to pixels.
    private static int getSpacingPx(Context context) {
        // Adding 0.5 before the int cast rounds to the nearest value: density 1.4 gives 5.6, plus
        // 0.5 is 6.1, cast to 6.
        return (int) (4.0f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Binds the video list to portrait cells in the child grid. It holds the outer adapter's
     * videoItems list object, so its count follows setItems.
     */
    final class VideoGridAdapter extends SimpleBaseAdapter {
        // Owning adapter, read by the item click listener.
        final WorkListAdapter outer = WorkListAdapter.this;
        private List<VideoItem> videos;

        private VideoGridAdapter(List<VideoItem> videos) {
            this.videos = videos;
        }

        @Override
        public final int getCount() {
            return (videos == null ? 0 : videos.size());
        }

        @Override
        public final Object getItem(int position) {
            return getVideo(position);
        }

        private VideoItem getVideo(int position) {
            // A position out of range yields null, and getView then returns the cell without
            // binding it.
            return (position >= 0 && position < getCount() ? videos.get(position) : null);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            VideoViewHolder vh = null;
            // Cell size is set only when the view is first inflated: three cells and two gaps fill
            // the screen width, and spacing ends up holding the cell width. Example: a width of
            // 1080 px at density 3 gives 12 px gaps, (1080 - 24) / 3 = 352, plus 1 is 353 wide,
            // and 353 * 16 / 9 = 627 high.
            if (convertView == null) {
                vh = new VideoViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_grid_video, null);
                int width = ListViewUtils.getDisplayMetrics(parent.getContext()).widthPixels;
                int spacing = (width - getSpacingPx(parent.getContext()) * 2) / 3;
                spacing += 1;
                int height = spacing * 16 / 9;
                convertView.setLayoutParams(new AbsListView.LayoutParams(spacing, height));
                vh.cover = (RecycleImageView) convertView.findViewById(R.id.video_cover);
                vh.localFlag = convertView.findViewById(R.id.local_video_flag);
                vh.title = (TextView) convertView.findViewById(R.id.video_title);
                vh.musicName = (TextView) convertView.findViewById(R.id.video_music_name);
                convertView.setTag(vh);
            } else {
                vh = (VideoViewHolder) convertView.getTag();
            }
            VideoItem video = getVideo(position);
            if (video != null) {
                // A video whose resid string contains "resid" shows the local flag. Both branches
                // set visibility, because a recycled cell keeps its previous state.
                if (video.getResid().contains("resid"))
                    vh.localFlag.setVisibility(View.VISIBLE);
                else
                    vh.localFlag.setVisibility(View.GONE);
                vh.title.setText(video.getTitle2());
                vh.musicName.setText(video.getMusicTitle());
                // A new listener is set on each bind so that a recycled cell reports its current
                // position, not the one it was created for.
                convertView.setOnClickListener(new VideoItemClickListener(this, position));
                ImageManager.instance().loadImage(video.getCover(), vh.cover, ImageConfig.defaultImageConfig(), 0);
            }
            return convertView;
        }
    }

    /**
     * Binds the live list to square cells in the group grid and holds the outer liveItems list
     * object.
     */
    final class LiveGridAdapter extends SimpleBaseAdapter {
        // Owning adapter, read by the item click listener.
        final WorkListAdapter outer = WorkListAdapter.this;
        private List<LivesItem> lives;

        private LiveGridAdapter(List<LivesItem> lives) {
            this.lives = lives;
        }

        @Override
        public final int getCount() {
            return (lives == null ? 0 : lives.size());
        }

        @Override
        public final Object getItem(int position) {
            return getLive(position);
        }

        private LivesItem getLive(int position) {
            return (position >= 0 && position < getCount() ? lives.get(position) : null);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            LiveViewHolder vh = null;
            if (convertView == null) {
                vh = new LiveViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_grid_live, null);
                int width = ListViewUtils.getDisplayMetrics(parent.getContext()).widthPixels;
                // Same width calculation as the video cells, but the cell is square: 353 by 353 on
                // a 1080 px screen at density 3.
                int spacing = (width - getSpacingPx(parent.getContext()) * 2) / 3;
                spacing += 1;
                convertView.setLayoutParams(new AbsListView.LayoutParams(spacing, spacing));
                vh.cover = (RecycleImageView) convertView.findViewById(R.id.live_cover);
                vh.status = (TextView) convertView.findViewById(R.id.live_status);
                vh.duration = (TextView) convertView.findViewById(R.id.live_duration);
                vh.enter = (TextView) convertView.findViewById(R.id.live_enter);
                convertView.setTag(vh);
            } else {
                vh = (LiveViewHolder) convertView.getTag();
            }
            LivesItem item = getLive(position);
            if (item != null) {
                Lives live = item.getLives();
                if (live != null) {
                    // Status 0 counts as live: it shows the first status text, liveDuration as the
                    // time, and the enter label. Any other status shows the second text with
                    // countdown instead and hides the enter label.
                    boolean liveing = (live.status == 0);
                    vh.status.setText(liveing ? "正在直播" : "即将删除");
                    vh.duration.setText(liveing ? formatDuration(live.liveDuration) : formatDuration(live.countdown));
                    vh.enter.setVisibility(liveing ? View.VISIBLE : View.GONE);
                    // Sends the live position unchanged; VideoItemClickListener adds
                    // liveItems.size(), so both grids share one index range.
                    convertView.setOnClickListener(new LiveItemClickListener(this, position));
                    ImageManager.instance().loadImage(live.coverUri, vh.cover, ImageConfig.defaultImageConfig(), 0);
                }
            }
            return convertView;
        }
    }

    /**
     * View holders cached in each cell's tag so that rebinding a cell skips findViewById.
     */
    final class LiveViewHolder {
        RecycleImageView cover;
        TextView status;
        TextView duration;
        TextView enter;
    }

    final class VideoViewHolder {
        RecycleImageView cover;
        View localFlag;
        TextView title;
        TextView musicName;
    }
}
