/*
 * Hosts the camera fragment, reading the chosen music's title, URI and id from the launch intent
 * and exposing them through getters. Back presses and teardown are forwarded to that fragment.
 */
package com.yy.ent.mobile.ui.camera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

@ContentView(R.layout.layout_camera_display)
public class CameraActivity extends ShowActivity {

  private static final String TAG = "CameraActivity";
  private String title;
  private String uri;
  private String musicId;
  @ViewInject(R.id.video_view) private RelativeLayout videoView;
  private CameraFragment cameraFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    title = getIntent().getStringExtra("title");
    uri = getIntent().getStringExtra("uri");
    musicId = getIntent().getStringExtra("musicId");
    MLog.info(TAG, "title" + title + "/" + uri + "/" + musicId);

    initView();
  }

  private void initView() {
    // Looking up by tag first reuses a fragment the system restored after recreation, so a second
    // copy is not stacked in video_view.
    cameraFragment =
        (CameraFragment) getSupportFragmentManager().findFragmentByTag("com.yy.yyent.tag.CameraFragment");
    if (cameraFragment == null) {
      cameraFragment = new CameraFragment();
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.video_view, cameraFragment, "com.yy.yyent.tag.CameraFragment")
          .commitAllowingStateLoss();
    }
  }

  @Override protected void onStart() {
    super.onStart();

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    if (cameraFragment != null) {
      // The fragment's cleanup runs after the activity's own onDestroy.
      cameraFragment.doDestoryTask();
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // 返回键交给fragment处理
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Returning true stops the activity from finishing on its own, so the fragment decides
      // whether to leave. initView sets cameraFragment during onCreate, so it is non-null here.
      cameraFragment.onBackPressed();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public String getMusicName() {
    return title;
  }

  public String getMusicUrl() {
    return uri;
  }

  public String getMusicId() {
    return musicId;
  }

  public boolean needRandomMusic() {
    // True only when neither title nor musicId came in the intent; a URI alone still counts as no
    // music chosen.
    return (title == null && musicId == null);
  }
}
