/*
 * Keeps the screen on and saves the launch extras in a bundle that getBundle() returns. After a
 * recreation it reuses the PreviewFragment found by tag instead of adding a second one. Back key
 * presses are consumed here and forwarded to that fragment's onBack().
 */
package com.yy.ent.mobile.ui.camera;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

/**
 * 视频预览页面: hosts PreviewFragment and keeps the bundle CameraFragment handed over (musicid, url,
 * title, musicUrl).
 */
public class PreviewActivity extends ShowActivity {

  private Bundle bundle;
  private PreviewFragment previewFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_camera_display);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Falls back to an empty Bundle, so getBundle() never returns null after onCreate.
    bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    previewFragment =
        (PreviewFragment) getSupportFragmentManager().findFragmentByTag("com.yy.yyent.tag.PreviewFragment");
    if (previewFragment == null) {
      previewFragment = new PreviewFragment();
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.video_view, previewFragment, "com.yy.yyent.tag.PreviewFragment")
          .commitAllowingStateLoss();
    }
  }

  // 返回键交给fragment处理
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      // Returning true means the default back handling never runs, so onBack() is the only
      // response to the key.
      previewFragment.onBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public Bundle getBundle() {
    return bundle;
  }
}
