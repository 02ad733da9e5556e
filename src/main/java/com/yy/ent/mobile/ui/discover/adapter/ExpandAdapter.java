/*
 * Drives an expandable list in which each group row is a three-column grid of "video" entries and
 * each group's single child row is a two-column grid built from one non-video entry. setData
 * splits the incoming list by getType() into groupList and childList, keeping input order. Group i
 * then draws groupList.get(i) through a fresh DiscoverAdapter, and its child draws
 * childList.get(i) through a fresh DiscoverChildAdapter. Both kinds of row view are inflated anew
 * on every call rather than recycled. setData itself calls no notifyDataSetChanged.
 */
package com.yy.ent.mobile.ui.discover.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.model.DisvcoverQueryInfo;
import com.yy.ent.mobile.ui.discover.MyGridView;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Last list given to setData, held by reference.
     */
    private List<DisvcoverQueryInfo> disvcoverList = new ArrayList<DisvcoverQueryInfo>();
    /**
     * Entries whose type is "video", one per group row, in input order.
     */
    private List<DisvcoverQueryInfo> groupList = new ArrayList<DisvcoverQueryInfo>();
    /**
     * All other entries; entry i feeds the child grid of group i.
     */
    private List<DisvcoverQueryInfo> childList = new ArrayList<DisvcoverQueryInfo>();
    List<DisvcoverQueryInfo.DisvcoverQueryResultInfo> groupData = new ArrayList<DisvcoverQueryInfo.DisvcoverQueryResultInfo>();
    List<DisvcoverQueryInfo.DisvcoverQueryResultInfo> Data = new ArrayList<DisvcoverQueryInfo.DisvcoverQueryResultInfo>();
    Set<DisvcoverQueryInfo> groupSet = new HashSet<DisvcoverQueryInfo>();
    private Context context ;
    private LayoutInflater inflater ;
    private DiscoverAdapter discoverAdapter ;
    private DiscoverChildAdapter discoverChildAdapter ;
    private static final String TAG = "ExpandAdapter";
    /**
     * Incremented per entry in setData and not reset there, so the tallies accumulate across all
     * setData calls.
     */
    int videoCount ;
    int opusCount ;
    public ExpandAdapter(Context _context){
        this.context = _context ;
        this.inflater = LayoutInflater.from(_context) ;
    }
    public void setData(List<DisvcoverQueryInfo> data){
        // Both lists are cleared first, so each call replaces the split instead of appending to
        // it.
        groupList.clear();
        childList.clear();
        this.disvcoverList = data ;
        for(int i = 0 ; i < disvcoverList.size() ; ++i){
            // getType() must be non-null. The match is exact, so a type such as "Video" lands in
            // childList.
            if(disvcoverList.get(i).getType().equals("video")){
                groupList.add(disvcoverList.get(i));
                videoCount ++ ;
            }else {
                childList.add(disvcoverList.get(i));
                opusCount ++ ;
            }
        }
    }
    @Override
    public int getGroupCount() {
        if(groupList == null){
            return 0 ;
        }
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group has at most one child row, the nested grid: 1 when any non-video entry
        // exists, else 0. For example, 3 video and 2 other entries give each of the 3 groups one
        // child, and group 2 gets an empty grid in getChildView.
        if(childList.size() == 0){
            return 0 ;
        }
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return groupList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return childList.get(i).getDatas().get(i1) ;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across setData calls.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        MLog.verbose(TAG, "group i" + i);
        // A new layout and grid are inflated on every call and the passed-in view is ignored, so
        // scrolling rebuilds the grid each time.
        View view1 = inflater.inflate(R.layout.item_discover_group_gridview, null);
        MyGridView mGrid = (MyGridView) view1.findViewById(R.id.group_gridview);
        // The field keeps only the adapter of the group drawn most recently.
        discoverAdapter = new DiscoverAdapter(this.context, groupList.get(i).getDatas());
        mGrid.setAdapter(discoverAdapter);
        mGrid.setNumColumns(3);
        mGrid.setGravity(Gravity.CENTER);
        discoverAdapter.notifyDataSetChanged();
        return view1;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        View view1 = inflater.inflate(R.layout.item_discover_child_gridview, null);
        MyGridView mGrid = (MyGridView)view1.findViewById(R.id.child_gridview);
        if(!FP.empty(childList) && i < childList.size()) {
            // Child grid of group i reads childList.get(i); groups beyond the non-video entries
            // get an empty grid.
            List<DisvcoverQueryInfo.DisvcoverQueryResultInfo> list = childList.get(i).getDatas();
            // A fresh child adapter is made per call. Its setData already notifies, so the grid
            // gets the list at once.
            discoverChildAdapter = new DiscoverChildAdapter(this.context);
            discoverChildAdapter.setData(list);
            mGrid.setAdapter(discoverChildAdapter);
            mGrid.setNumColumns(2);
            discoverChildAdapter.notifyDataSetChanged();
        }

        return view1;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are not selectable as a whole; taps reach the click listener that each grid
        // cell sets in its own adapter.
        return false;
    }
}
