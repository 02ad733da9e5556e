/*
 * Hosts a four-tab music list screen in which each text tab selects one fragment page in a
 * ViewPager, with an indicator line beneath the tabs that slides in step with page scrolling.
 * onCreate builds the fragments and tab listeners, wires the search box, and then installs the
 * pager adapter, in that order, because the pager setup reads the fragment list built first. The
 * tab clicks, the page-change listener and onPause all go through the reset logic, which pauses
 * all four fragments before one tab is highlighted again. A category list that other callers can
 * replace is guarded by a lock and maps a category title to its id.
 */
package com.yy.ent.mobile.ui.musiclist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.musiclist.MusicListCategory;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.base.StaEvent;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@ContentView(R.layout.layout_musiclistmain)
public class MusicListActivity extends ShowActivity implements AdapterView.OnItemClickListener {
    private final static String TAG = "MusicListActivity";

    /**
     * Colors are ARGB: the selected tab is opaque black, and the other tabs use the same black
     * with alpha 0x89, about 54 percent.
     */
    private final static int highLightColor = 0xFF000000;
    private final static int textViewTextDefaultColor = 0x89000000;
    @ViewInject(R.id.go_back)
    private ImageButton back_button;
    @ViewInject(R.id.edit_search)
    private ClearEditText edit_search;

    @ViewInject(R.id.hot)
    private TextView hotMusicListButton; 
    @ViewInject(R.id.lyric)
    private TextView lyricMusicListButton;  
    @ViewInject(R.id.dynamic)
    private TextView dynamicMusicListButton;
    @ViewInject(R.id.background)
    private TextView musicListBackgroundButton;

    private HotMusicListFragment hotMusicListView;
    private LyricMusicListFragment lyricMusicListView;
    private DynamicMusicListFragment dynamicMusicListView;
    private BackgroundFragment backgroundView;


    @ViewInject(R.id.id_tab_line_iv)
    private ImageView mTabLineIv;
    @SuppressWarnings("deprecation")
    @ViewInject(R.id.center_body_view_pager)
    private ViewPager viewPager;
    /**
     * Page order in this list (hot, lyric, dynamic, background) defines pager indexes 0 to 3,
     * which the switch in UpdateButtonState and the tab listeners rely on.
     */
    private ArrayList<Fragment> views;
    private FragmentAdapter pagerAdapter;
    private FragmentActivity ui;
    private int screenWidth;
    private int currentIndex;

    /**
     * Last settled page, updated in onPageScrollStateChanged; onPageScrolled uses it as the base
     * position for the indicator line.
     */
    private int currentPageIndex = 0;
    private final int TABPAGESNUM = 4;

    /**
     * The reference can be swapped by setCategoryList while getCategoryId iterates it, so both
     * access it only while holding categoryListLock.
     */
    List<MusicListCategory> categoryList = new ArrayList<MusicListCategory>();
    private Lock categoryListLock = new ReentrantLock();

    private void LockCategoryList() {
        categoryListLock.lock();
    }

    private void UnlockCategoryList() {
        categoryListLock.unlock();
    }

    /**
     * Stores the given list reference itself under the lock; later reads see whatever the caller
     * does to that list afterwards.
     */
    public void setCategoryList(List<MusicListCategory> categoryList) {
        LockCategoryList();
        this.categoryList = categoryList;
        UnlockCategoryList();
    }

    /**
     * Linear scan returning the catid of the first entry whose title equals the argument, or "-1"
     * when nothing matches or the list is empty.
     */
    public String getCategoryId(String category) {
        String categoryId = "-1";
        LockCategoryList();
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getTitle().equals(category)) {
                categoryId = categoryList.get(i).getCatid();
                break;
            }
        }
        UnlockCategoryList();
        return categoryId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initpagedata, because the adapter is built from the views list,
        // and before onPause, which pauses these fragments.
        initView();
        initControl();
        // ui is read by toSearchMusicListLayout to start the search screen; it is assigned here,
        // before the pager is set up.
        ui = this;
        initpagedata();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hotMusicListView.pause();
        lyricMusicListView.pause();
        dynamicMusicListView.pause();
        backgroundView.pause();
    }


    public void initView() {
        views = new ArrayList<Fragment>();
        hotMusicListView = new HotMusicListFragment();
        lyricMusicListView = new LyricMusicListFragment();
        dynamicMusicListView = new DynamicMusicListFragment();
        backgroundView = new BackgroundFragment();
        views.add(hotMusicListView);
        views.add(lyricMusicListView);
        views.add(dynamicMusicListView);
        views.add(backgroundView);

        // Sizes the indicator line before any page scroll moves it.
        initTabLineWidth();

        hotMusicListButton.setOnClickListener(new HotMusicListListener());
        lyricMusicListButton.setOnClickListener(new LyricMusicListListener());
        dynamicMusicListButton.setOnClickListener(new DynamicMusicListListener());
        musicListBackgroundButton.setOnClickListener(new MusicListBackgroundListener());
    }


    @OnClick({ R.id.go_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
                finish();
                break;
        }
    }

    private void initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        screenWidth = dpMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
        // One quarter of the screen per tab; on a 1080-pixel-wide display the line is 270 pixels
        // wide.
        lp.width = screenWidth / TABPAGESNUM;
        mTabLineIv.setLayoutParams(lp);
    }

    public void initpagedata() {
        // A limit of 4 is at least the number of pages, so every fragment stays attached instead
        // of being destroyed when off screen.
        viewPager.setOffscreenPageLimit(TABPAGESNUM);
        viewPager.getChildCount();
        if (viewPager.getChildCount() <= 0) {
            pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), views);
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.getChildCount();
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
        // The initial highlight is set here explicitly, because it does not depend on a
        // scroll-state callback firing.
        UpdateButtonState(0);
    }

    /**
     * Besides restoring the default text color, this pauses all four fragments, so every tab
     * change or page settle pauses everything before a page is shown.
     */
    public void ResetButtonsState() {
        hotMusicListButton.setTextColor(textViewTextDefaultColor);
        lyricMusicListButton.setTextColor(textViewTextDefaultColor);
        dynamicMusicListButton.setTextColor(textViewTextDefaultColor);
        musicListBackgroundButton.setTextColor(textViewTextDefaultColor);
        hotMusicListView.pause();
        lyricMusicListView.pause();
        dynamicMusicListView.pause();
        backgroundView.pause();
    }

    /**
     * Indexes outside 0 to 3 leave every tab in the reset state.
     */
    public void UpdateButtonState(int index) {
        ResetButtonsState();
        switch (index) {
            case 0:
                hotMusicListButton.setSelected(true);
                hotMusicListButton.setTextColor(highLightColor);
                break;
            case 1:
                lyricMusicListButton.setSelected(true);
                lyricMusicListButton.setTextColor(highLightColor);
                break;
            case 2:
                dynamicMusicListButton.setSelected(true);
                dynamicMusicListButton.setTextColor(highLightColor);
                break;
            case 3:
                musicListBackgroundButton.setSelected(true);
                musicListBackgroundButton.setTextColor(highLightColor);
                break;
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageSelected(int position) {
            currentIndex = position;
        }

        // Slides the tab indicator line along with the page scroll offset.
        public void onPageScrolled(int position, float offset, int arg2) {

            viewPager.getCurrentItem();

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
            Log.e("offset:", offset + "");

            // The line is positioned relative to the last settled page, not to the page passed to
            // onPageSelected.
            currentIndex = currentPageIndex;
            // When position equals the settled page, the user is dragging toward the next page and
            // the line moves right by offset times a tab width. When position is one less, the
            // drag is toward the previous page and the line moves left by (1 - offset) tab widths.
            // With a 270-pixel tab, settled page 1, position 0 and offset 0.25 give -0.75*270 +
            // 270 = 67. Settled page 1, position 1 and offset 0.5 give 0.5*270 + 270 = 405.
            if (currentIndex == 0 && position == 0)
            {
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / TABPAGESNUM) + currentIndex
                        * (screenWidth / TABPAGESNUM));
            } else if (currentIndex == 1 && position == 0)
            {
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / TABPAGESNUM) + currentIndex
                        * (screenWidth / TABPAGESNUM));
            } else if (currentIndex == 1 && position == 1)
            {
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / TABPAGESNUM) + currentIndex
                        * (screenWidth / TABPAGESNUM));

            } else if (currentIndex == 2 && position == 1)
            {
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / TABPAGESNUM) + currentIndex
                        * (screenWidth / TABPAGESNUM));
            } else if (currentIndex == 2 && position == 2)
            {
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / TABPAGESNUM) + currentIndex
                        * (screenWidth / TABPAGESNUM));
            } else if (currentIndex == 3 && position == 2)
            {
                lp.leftMargin = (int) (-(1 - offset) * (screenWidth * 1.0 / TABPAGESNUM) + currentIndex
                        * (screenWidth / TABPAGESNUM));
            } else if (currentIndex == 3 && position == 3)
            {
                lp.leftMargin = (int) (offset * (screenWidth * 1.0 / TABPAGESNUM) + currentIndex
                        * (screenWidth / TABPAGESNUM));
            }
            // Other position and page combinations keep the previous margin, but the params are
            // still reapplied.
            mTabLineIv.setLayoutParams(lp);
        }

        public void onPageScrollStateChanged(int state) {
            // This runs on every scroll state change (dragging, settling, idle), so the tab
            // highlight and the base index follow whatever page the pager reports at each stage.
            currentPageIndex = viewPager.getCurrentItem();
            UpdateButtonState(currentPageIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A duration of 0 equals Toast.LENGTH_SHORT.
        Toast.makeText(MusicListActivity.this,
                "position:" + position + "  item:" + parent.getItemAtPosition(position).toString(), 0)
                .show();
    }

    private void initControl() {

        edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSearchMusicListLayout(v, true);
            }
        });
        // Navigation fires on any focus change, whether focus is gained or lost, and on click.
        edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                toSearchMusicListLayout(v, hasFocus);
            }
        });
    }

    public void toSearchMusicListLayout(View v, boolean b) {
        // Records a statistics event before each navigation, so a click followed by a focus change
        // in one gesture can report twice.
        reportTimesEvent2(StaEvent.music_library_search.name());
        Intent intent = new Intent(ui, SearchMusicListActivity.class);
        // REORDER_TO_FRONT brings an existing search activity in this task forward instead of
        // stacking a new one; this screen then finishes, so Back from search does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ui.startActivity(intent);
        finish();
    }

    class MusicListBackgroundListener implements View.OnClickListener {

        public void onClick(View v) {
            // The tab listeners highlight their tab directly and then change the page. The
            // resulting scroll-state callbacks run UpdateButtonState again for the page the pager
            // reports.
            ResetButtonsState();
            musicListBackgroundButton.setTextColor(highLightColor);
            musicListBackgroundButton.setSelected(true);
            viewPager.setCurrentItem(3);
        }
    }

    class DynamicMusicListListener implements View.OnClickListener {

        public void onClick(View v) {
            ResetButtonsState();
            dynamicMusicListButton.setTextColor(highLightColor);
            dynamicMusicListButton.setSelected(true);
            viewPager.setCurrentItem(2);
        }
    }

    class LyricMusicListListener implements View.OnClickListener {

        public void onClick(View v) {
            ResetButtonsState();
            lyricMusicListButton.setTextColor(highLightColor);
            lyricMusicListButton.setSelected(true);
            viewPager.setCurrentItem(1);
        }
    }

    class HotMusicListListener implements View.OnClickListener {

        public void onClick(View v) {
            ResetButtonsState();
            hotMusicListButton.setTextColor(highLightColor);
            hotMusicListButton.setSelected(true);
            viewPager.setCurrentItem(0);
        }
    }
}
