/*
 * Feeds an expandable list in which each DiscoverResultEntity becomes one group with exactly one
 * child. The group row shows the entity's video list in a three-column FixGridView through a
 * HotOpusAdapter. The child row shows its music list in a two-column FixGridView through a
 * MusicEntityAdapter. setGroups replaces the backing list and redraws, and every other method
 * reads that list by group position. Each bind builds a fresh inner adapter, so the hotAdapter and
 * musicAdapter fields only hold the one made by the latest bind.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.entity.DiscoverResultEntity;
import com.yy.ent.mobile.entity.MusicEntity;
import com.yy.ent.mobile.ui.widget.FixGridView;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

public final class DiscoverExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Overwritten on every getGroupView call; it refers to the grid adapter of the last group
	 * bound, not to any particular group.
	 */
	private HotOpusAdapter hotAdapter;
	private MusicEntityAdapter musicAdapter;
	private List<DiscoverResultEntity> groups = new ArrayList<DiscoverResultEntity>();

	private LayoutInflater inflater;
	private Context context;

	public DiscoverExpandAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置数据
	 */
	public final void setGroups(List<DiscoverResultEntity> groups) {
		this.groups = groups;
		this.notifyDataSetChanged();
	}

	public final int getGroupCount() {
		// A null list from setGroups counts as zero groups, so the list shows nothing; getGroup
		// and getChild have no such guard and rely on positions below this count.
		return groups == null ? 0 : groups.size();
	}

	public final int getChildrenCount(int groupPosition) {
		// Every group has one child, the grid of its music entries, whatever the size of that
		// list.
		return 1;
	}

	public final Object getGroup(int groupPosition) {
		return groups.get(groupPosition).getVideo();
	}

	public final Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getMusic();
	}

	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public final long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public final boolean hasStableIds() {
		return false;
	}

	public final View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		MLog.verbose("ExpandAdapter", "group i" + groupPosition);
		if (view == null) {
			view = inflater.inflate(R.layout.item_discover_group_gridview, null);
		}
		FixGridView group_gv = (FixGridView) view.findViewById(R.id.group_gridview);
		try {
			// A new HotOpusAdapter is built even when the row view is recycled, so the grid always
			// shows the videos of this position rather than those of the row's previous group.
			hotAdapter = new HotOpusAdapter(this.context, groups.get(groupPosition).getVideo());
			group_gv.setAdapter(hotAdapter);
			group_gv.setNumColumns(3);
			group_gv.setGravity(Gravity.CENTER);
			hotAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			MLog.error("ExpandAdapter", "getGroupView IndexOutOfBoundsException");
		}
		return view;
	}

	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		// The child row is inflated anew on every call; the recycled view passed in is ignored.
		view = inflater.inflate(R.layout.item_discover_child_gridview, null);
		FixGridView child_gv = (FixGridView) view.findViewById(R.id.child_gridview);
		try {
			List<MusicEntity> musicEntitys = groups.get(groupPosition).getMusic();
			musicAdapter = new MusicEntityAdapter(this.context);
			musicAdapter.setMusics(musicEntitys);
			child_gv.setAdapter(musicAdapter);
			child_gv.setNumColumns(2);
			musicAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			MLog.error("ExpandAdapter", "getChildView IndexOutOfBoundsException");
		}
		return view;
	}

	public final boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
