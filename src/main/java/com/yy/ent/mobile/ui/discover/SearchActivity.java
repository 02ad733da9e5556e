/*
 * Searches music and authors by keyword. Each edit to the input trims the text and, if it is
 * non-empty, asks the search service for page 1; the JSON reply arrives in getSearchMusic, which
 * refills the shared list, shows or hides the empty hint and the author header, then rebinds the
 * adapter. The playback handlers drive whichever PlayerController came with the latest
 * start_player or down_music event, so they need one of those events first. Clearing the input or
 * destroying the activity releases that controller. Touches outside a focused input hide the
 * keyboard.
 */
package com.yy.ent.mobile.ui.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.CircleImageView;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.mobile.model.MusicInfo;
import com.yy.ent.mobile.model.MusicList;
import com.yy.ent.mobile.model.SearchInfo;
import com.yy.ent.mobile.model.UserList;
import com.yy.ent.mobile.service.MusicService;
import com.yy.ent.mobile.service.SearchService;
import com.yy.ent.mobile.service.UserService;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.camera.CameraActivity;
import com.yy.ent.mobile.ui.discover.adapter.SearchAdapter;
import com.yy.ent.mobile.ui.personal.OthersActivity;
import com.yy.ent.mobile.ui.login.LoginActivity;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search)
public class SearchActivity extends ShowActivity implements View.OnClickListener {

    @ViewInject(R.id.match_list)
    private ListView            mListView;                                               // 展示匹配列表
    @ViewInject(R.id.match_area)
    private LinearLayout        viewMatch;
    @ViewInject(R.id.search_et_input)
    private EditText            searchInput;
    /**
     * Inner item of the inflated list header. showHeader and hideHeader toggle this item rather
     * than the header view itself, so the header row stays in the list.
     */
    private LinearLayout        container;
    @ViewInject(R.id.search_tx_clear)
    private TextView            inputClear;

    private CircleImageView     avthor;
    private TextView            opusNums;
    private TextView            title;
    @ViewInject(R.id.search_tx_back)
    private TextView            back;
    @ViewInject(R.id.search_li_null_point)
    private LinearLayout        nullPoint;

    private String              mSearchKey;
    /**
     * One list instance, handed to the adapter and cleared and refilled in place by both the
     * search reply and the text watcher.
     */
    private List<MusicList>     mList    = new ArrayList<MusicList>();
    @Inject
    private SearchService       searchService;
    private SearchAdapter       searchAdapter;
    @Inject
    private MusicService        musicService;
    /**
     * Authors from the latest reply; may be null, and the header shows only its first entry.
     */
    private List<UserList>      userList;
    private String              lastMusicid;
    /**
     * Set by startRecord and downMusic; playMusic, pauseMusic and continuePlay dereference it
     * without a null check.
     */
    private PlayerController    playerController;
    private int                 lastItem;
    /**
     * Page number sent with every search; this class never changes it from 1.
     */
    private int                 pageNo = 1;
    // 音频播放
    private YPlayer             yp;
    @Inject
    private UserService         userService;

    private static final String TAG    = "SearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        yp = YPlayer.getInstance();

    }

    private void initView() {
        // 关键词搜索
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the search action reacts, with a toast. Returning false leaves the key to
                // the default editor handling, since searching is done by the text watcher.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    Toast.makeText(getContext(), "输入进行索引", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });

        // Inflated without a parent, because the list adds it as a header below.
        View view = LayoutInflater.from(this).inflate(R.layout.item_search_header, null);

        container = (LinearLayout) view.findViewById(R.id.item_container);
        avthor = (CircleImageView) view.findViewById(R.id.search_head_img_icon);
        title = (TextView) view.findViewById(R.id.search_head_item_title);

        opusNums = (TextView) view.findViewById(R.id.search_head_item_opus_num);

        container.setVisibility(View.GONE);

        // The click covers the whole header view, which can only show author data after a reply
        // with at least one user.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchActivity.this, OthersActivity.class);
                // OthersActivity reads the uid as a string. This click is reachable only while
                // userList holds a first entry.
                intent.putExtra("personal_activity_arg_uid", userList.get(0).getUid());
                startActivity(intent);
            }
        });

        searchAdapter = new SearchAdapter(SearchActivity.this);
        // The header is added here, before showList first calls setAdapter; older ListView
        // versions require that order.
        mListView.addHeaderView(view);

        // Runs before layout, when getHeight() is 0, so the padding stays 0 and GONE alone hides
        // the item.
        hideHeader();
    }

    /**
     * Sets the adapter again on every reply, then hands it the shared list.
     */
    private void showList() {
        mListView.setAdapter(searchAdapter);
        searchAdapter.setData(mList);
    }

    /**
     * 展示搜索作者信息
     */
    public void showHeader() {
        headView().setVisibility(View.VISIBLE);
        // Resets the negative top padding left by hideHeader.
        headView().setPadding(0, 0, 0, 0);
        ImageManager.instance().loadImage(userList.get(0).getAvatar(), avthor, ImageConfig.defaultImageConfig(),
                R.drawable.default_load_cover);
        title.setText(userList.get(0).getNick());
        opusNums.setText("作品: " + userList.get(0).getWorks());
    }

    public void hideHeader() {
        headView().setVisibility(View.GONE);
        // A negative top padding equal to the height pushes the item out of view; for a 120px item
        // the top padding becomes -120.
        headView().setPadding(0, -headView().getHeight(), 0, 0);
    }

    public View headView() {
        return container;
    }

    @Override
    @OnClick({ R.id.search_tx_clear, R.id.search_tx_back })
    public void onClick(View view) {
        if (view.getId() == R.id.search_tx_clear) {
            searchInput.setText("");
        } else if (view.getId() == R.id.search_tx_back) {
            finish();
        }
    }

    @UIHandler("search_music_success")
    public void getSearchMusic(String data) {
        // The reply is parsed from JSON; getData() and the user and music lists are used without
        // null checks, except userList below.
        Gson gson = new Gson();
        SearchInfo result = gson.fromJson(data, SearchInfo.class);
        MusicInfo musicInfo = result.getData();
        userList = musicInfo.getUserList();
        // Each reply replaces the rows in mList, so rows from an earlier reply are not mixed in.
        mList.clear();
        mList.addAll(musicInfo.getMusicList());
        // The empty-result hint depends on this reply alone.
        if (mList.size() == 0) {
            nullPoint.setVisibility(View.VISIBLE);
        } else {
            nullPoint.setVisibility(View.GONE);
        }
        if (userList != null && userList.size() > 0) {
            showHeader();
        } else {
            hideHeader();
        }

        showList();
    }

    @UIHandler("start_player")
    public void startRecord(String title, String uri, String mucisId, PlayerController playerController) {
        this.playerController = playerController;
        // A stored user means the record screen opens with the song's title, uri and id; otherwise
        // the login screen opens instead.
        if (userService.getUserInfo() != null) {
            Intent intent = new Intent(this, CameraActivity.class);

            intent.putExtra("title", title);
            intent.putExtra("uri", uri);
            intent.putExtra("musicId", mucisId);
            startActivity(intent);
        } else {
            startActivity(LoginActivity.class);
        }

    }

    @UIHandler("down_music")
    public void downMusic(String url, PlayerController playerController) {
        this.playerController = playerController;
        // 0: 加载中
        playerController.updateState(0);

        musicService.downMusic(url);
    }

    @UIHandler("music_is_down")
    public void playMusic(String musicPath) {
        playerController.prepareSource(musicPath);
        // 1: 播放
        playerController.updateState(1);
    }

    @UIHandler("music_pause")
    public void pauseMusic() {
        // 2: 暂停
        playerController.updateState(2);
    }

    @UIHandler("continue_play_music")
    public void continuePlay() {
        playerController.updateState(1);
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Stops, ends playback and releases the controller in that order. The null check covers the
     * case where no play event ever arrived. The field keeps its reference afterwards.
     */
    private void releaseMediaPlayer() {
        if (playerController != null) {
            playerController.setStopped();
            playerController.stopPlayback();
            playerController.release();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
//        输入框有内容时拦截事件，否则点击输入框以外区域时隐藏键盘
        boolean onTouchEvent;
        // While the input holds non-blank text, the touch is consumed and the keyboard stays open.
        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            onTouchEvent = true;
            return onTouchEvent;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a focused EditText with a press outside its bounds hides the keyboard.
            if (isShouldHideInput(v, event)) {

                hideSoftInput(v.getWindowToken());
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 焦点在输入框上且点击位置在输入框之外时返回true
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        boolean isShould = false;
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };

            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                isShould = false;
            } else {
                isShould = true;
            }
        }
        return isShould;
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput(IBinder token) {

        // getWindowToken() can be null when the view is not attached, and then nothing is hidden.
        if (token != null) {

            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    TextWatcher textWatcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // The clear button shows only while the raw text, spaces
                                    // included, is non-empty.
                                    if (!TextUtils.isEmpty(s)) {
                                        inputClear.setVisibility(View.VISIBLE);
                                    } else {
                                        inputClear.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    mSearchKey = editable.toString().trim();
                                    try {
                                        while (mSearchKey.startsWith("　")) { // 这里的""里面是个全角空格
                                            mSearchKey = mSearchKey.substring(1, mSearchKey.length()).trim();
                                        }
                                        while (mSearchKey.endsWith("　")) {
                                            mSearchKey = mSearchKey.substring(0, mSearchKey.length() - 1).trim();
                                        }
                                    } catch (Exception e) {
                                        Log.e("exception", "数据越界异常" + e.toString());
                                    }
                                    // A non-empty key clears the list and sends the search.
                                    // getSearchMusic then fills the list again when the reply
                                    // arrives.
                                    if (null != mSearchKey && mSearchKey.length() > 0) {
                                        Log.d(TAG, "搜索");
                                        mList.clear();
                                        searchService.searchMusicInfo(mSearchKey, pageNo);

                                    } else {
                                        // Empty input resets the screen. It empties the adapter,
                                        // hides the header and the empty hint, and releases any
                                        // playing controller.
                                        mList.clear();
                                        searchAdapter.setData(mList);
                                        hideHeader();
                                        nullPoint.setVisibility(View.GONE);
                                        releaseMediaPlayer();

                                    }
                                }
                            };

}
