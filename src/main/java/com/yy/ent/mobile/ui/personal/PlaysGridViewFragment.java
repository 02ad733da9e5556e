/*
 * Shows a pull-to-refresh grid of videos, where each row is a map whose "thumb" and "title" values
 * are bound to an image and a label, and opens the player when a cell is tapped. onCreateView sets
 * up the click handler, asks the refresh listener for the current data, installs scroll handling
 * that asks it for more, and builds the adapter over the plays list. renderWithVideoInfos refills
 * that same list in place, so the adapter, which keeps a reference to it, shows the new rows.
 * setRefreshListener must be called before the view is created, because onCreateView calls the
 * listener without a null check.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ext.ui.EndlessListScrollListener;
import com.yy.ent.cherry.ext.ui.PauseOnScrollListener;
import com.yy.ent.cherry.ext.ui.StatusLayout;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.camera.PlayVideoActivity;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.mine_plays_gridview)
public class PlaysGridViewFragment extends ShowFragment {
    private static final String TAG = "PlaysGridViewFragment";

    @ViewInject(R.id.plays_gridview)
    private PullToRefreshGridView ptrGridView;
    @ViewInject(R.id.personal_plays_empty_hint_label)
    private TextView emptyHintLabel;

    /**
     * Created in setupDataAdapter over plays, and only usable after onCreateView has run.
     */
    private SimpleAdapter adapter;
    private static final String MineFragmentPlayItemImageKey = "thumb";
    private static final String MineFragmentPlayItemTitleKey = "title";
    /**
     * The list the adapter reads from; it is refilled in place and never replaced after creation.
     */
    private List<Map<String, Object>> plays;
    List<Map<String, Object>> videoList = new ArrayList<Map<String, Object>>();

    private PersonalUIRefreshListener refreshListener;

    public void setRefreshListener(PersonalUIRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setupPlaysGridView();
        // plays and the adapter are created only further down, so the listener's answer must reach
        // renderWithVideoInfos after onCreateView returns.
        refreshListener.onRefreshCurrent();
        // The endless-scroll helper is given the StatusLayout found in this fragment's own
        // inflated view.
        final EndlessListScrollListener endlessListScrollListener = new EndlessListScrollListener((StatusLayout)view.findViewById(R.id.discover_statustype_container));
        endlessListScrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
            }

            // The load-more request is made here rather than in the empty onLoadData, and false is
            // returned each time.
            @Override
            public boolean shouldLoadData() {
                refreshListener.onLoadMore();
                return false;
            }
        });
        // The endless listener is passed as the listener wrapped by the image manager's
        // pause-on-scroll listener.
        ptrGridView.setOnScrollListener(new PauseOnScrollListener(ImageManager.instance(), false, false, endlessListScrollListener));
        plays = new ArrayList<Map<String, Object>>();

        setupDataAdapter();
        return view;
    }

    private void setupDataAdapter() {
        Context ctx = getActivity().getApplicationContext();
        // The application context is used, and the two key and id arrays pair up by index: "thumb"
        // goes to play_image and "title" goes to play_title.
        adapter = new SimpleAdapter(ctx,
                plays,
                R.layout.item_mine_play_face,
                new String[]{MineFragmentPlayItemImageKey, MineFragmentPlayItemTitleKey},
                new int[]{R.id.play_image,
                R.id.play_title});
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                boolean result = false;
                if ((view instanceof RecycleImageView) && (data instanceof String)) {
                    ImageManager.instance().loadImage((String)data, (RecycleImageView)view, ImageConfig.defaultImageConfig(), R.drawable.icon_default_live);
                    result = true;
                }
                return result;
            }
        });
        ptrGridView.setAdapter(adapter);
    }


    /**
     * A null list leaves the rows and the hint as they were. An empty list clears the grid and
     * shows the hint, and three items hide it. The refresh spinner is stopped in every case.
     */
    public void renderWithVideoInfos(List<Map<String, Object>> videoInfos) {
        if(videoInfos != null) {
            updateDataWithVideoInfos(videoInfos);
            emptyHintLabel.setVisibility(videoInfos.size() > 0? View.GONE : View.VISIBLE);
        }
        ptrGridView.onRefreshComplete();

    }
    /*
    Data is constructed as like below:
    [
        {
            "thumb":"thumb uri 1",
            "title":"title1",
            "cvodid":"cvodidid1",
            "resid":"resid 1"
        },
        {
            "thumb":"thumb uri 2",
            "title":"title2",
            "cvodid":"cvodidid2",
            "resid":"resid 2"
        }
        ...
    ]
     */
    // MARK - INIT Methods
    private void setupPlaysGridView() {
        ptrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is a map taken from plays and is cast to HashMap, so rows supplied as
                // other Map types would throw ClassCastException here.
                @SuppressWarnings("unchecked")
                HashMap<String, ?> playItem = (HashMap<String, ?>) parent.getItemAtPosition(position);
                // If the "cvodid" or "resid" key is missing, null is passed on as that extra.
                String cvodID = (String) playItem.get("cvodid");
                String resid = (String) playItem.get("resid");
                showPlayerActivityWithVideoId(cvodID, resid);
            }
        });
    }

    /**
     * Both ids are forwarded under the same key names that they are read from in the row map.
     */
    private void showPlayerActivityWithVideoId(String cvodID, String resid) {
        Intent playerIntent = new Intent(getActivity(), PlayVideoActivity.class);
        playerIntent.putExtra("cvodid", cvodID);
        playerIntent.putExtra("resid", resid);
        startActivity(playerIntent);
    }
    private void updateDataWithVideoInfos(List<Map<String, Object>> videoInfos) {

        // The list contents are copied in place rather than the list being replaced, so the
        // adapter's reference stays valid. Later changes to the caller's list are not reflected
        // until the next call.
        plays.clear();
        plays.addAll(videoInfos);

        adapter.notifyDataSetChanged();

    }

}
