/*
 * Hosts a FollowFragment that plays a selected video, keeping the screen on. It reads the video's
 * ids, cover URI, title, local path, list position and a source flag from the launch intent and
 * exposes them through getters for the hosted fragment.
 */
package com.yy.ent.mobile.ui.camera;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.follow.FollowFragment;
import com.yy.ent.show.ui.R;

/**
 * 选中视频播放页面
 */
public class PlayVideoActivity extends ShowActivity {

  private static final String TAG = "PlayVideoActivity";
  private RelativeLayout videoView;
  private FollowFragment playVideoFragment;
  private String cvodid;
  private String resid;
  private String coverUri;
  private String texTitle;
  private boolean flag;
  private String localPath=null;
  private int currentIndex;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_camera_display);
    // 保持屏幕常亮
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    cvodid = getIntent().getStringExtra("cvodid");
    resid = getIntent().getStringExtra("resid");
    coverUri = getIntent().getStringExtra("coverUri");
    texTitle = getIntent().getStringExtra("texTitle");
    // A missing extra defaults to false, so isFromOthersPage is false unless the launcher set it.
    flag = getIntent().getBooleanExtra("flag", false);
    // ActivityLauncher.startPlayVideo hands the position in the app's video list under "currentPlay".
    currentIndex = getIntent().getIntExtra("currentPlay", 0);
    // The key is read as spelled here; when the extra is absent, localPath stays null.
    localPath = getIntent().getStringExtra("loaclPath");
    initView();
  }

  private void initView() {
    videoView = (RelativeLayout) findViewById(R.id.video_view);
    // The field is null after every onCreate, so the tag lookup is what reuses a fragment the
    // system restored instead of stacking a second one.
    if (playVideoFragment == null) {
      playVideoFragment =
          (FollowFragment) getSupportFragmentManager().findFragmentByTag("com.yy.yyent.one.tag.FollowFragment");
      if (playVideoFragment == null) {
        playVideoFragment = new FollowFragment();
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.video_view, playVideoFragment, "com.yy.yyent.one.tag.FollowFragment")
            .commitAllowingStateLoss();
      }
    }
  }

  public String getCvodid() {
    return cvodid;
  }

  public String getResid() {
    return resid;
  }

  public String getCoverUri() {
    return coverUri;
  }

  public String getTexTitle() {
    return texTitle;
  }

  public boolean isFromOthersPage() {
    return flag;
  }

  public String getLocalPath() {
    return localPath;
  }

  public int getCurrentIndex() {
    return currentIndex;
  }
}
