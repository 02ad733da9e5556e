/*
 * Lists the settings entries and, for the clear-cache entry, measures and empties the on-disk
 * video cache directory. A click on clear cache sets the volatile running flag and starts a
 * CacheClearThread with this activity. beginClearCache drops the flag and posts the loading
 * dialog, and updateCacheView closes any dialog and shows the size again. Logout is confirmed
 * through the delete_userInfo_success event, which shows a toast and closes the page.
 */
package com.yy.ent.mobile.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageCache;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

import java.io.File;

/**
 * 设置：消息提醒、清除缓存、意见反馈、关于、退出登录
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends ShowActivity implements View.OnClickListener {

	@ViewInject(R.id.setting_cache_size)
	private TextView cacheSizeLabel;

	/** 清除缓存线程在 running 为 true 时轮询 */
	volatile boolean running;
	/** 内存中的图片缓存 */
	ImageCache cacheManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image cache is fetched once here and kept for the lifetime of the activity.
		cacheManager = ImageManager.instance().getCache();
		findViewById(R.id.btn_back).setOnClickListener(new SettingCloseListener(this));
		findViewById(R.id.setting_notify).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		// The size is shown as soon as the page opens; the dismissDialog inside it has nothing to
		// close at this point.
		updateCacheView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_notify:
			startActivity(NotifyActivity.class);
			break;
		case R.id.setting_clear_cache:
			// The flag is set before the thread starts, and it is volatile, so the new thread sees
			// true from its first read.
			running = true;
			new CacheClearThread(this).start();
			break;
		case R.id.setting_feedback:
			startActivity(SuggestActivity.class);
			break;
		case R.id.setting_about:
			startActivity(AboutActivity.class);
			break;
		case R.id.setting_logout:
			// No local state changes here; the page closes only when the delete_userInfo_success
			// event reaches logoutFinish.
			userService.deleteUserInfo();
			break;
		}
	}

	/** 删除磁盘上的视频缓存文件 */
	static void prepareCacheClear() {
		// Only the contents are removed; delete keeps the cache directory itself.
		delete(new File(DirConfig.getVideoCacheDir()));
	}

	/** 磁盘上视频缓存的字节数 */
	static long getCacheSize() {
		return sizeOf(new File(DirConfig.getVideoCacheDir()));
	}

	/** 缓存文件已删除，停止轮询并提示正在清除 */
	void beginClearCache() {
		running = false;
		// The loading dialog is posted through the activity's handler instead of being shown
		// directly from the calling thread.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				getDialogManager().showLoadingDialog("正在清除缓存");
			}
		});
	}

	void updateCacheView() {
		// This also closes the loading dialog opened by beginClearCache, so one call both ends the
		// clearing UI and refreshes the label.
		getDialogManager().dismissDialog();
		// Bytes become megabytes with one decimal place; for example 1,572,864 bytes / 1024 / 1024
		// = 1.5, shown as "1.5M".
		cacheSizeLabel.setText(String.format("%.1fM", getCacheSize() / 1024f / 1024f));
	}

	@UIHandler("delete_userInfo_success")
	public void logoutFinish() {
		toast("已退出登录");
		finish();
	}

	private static void delete(File file) {
		// listFiles returns null for a plain file, a missing path or an unreadable directory, so
		// each of these ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// Depth first: a directory is emptied before its own delete call, because
				// File.delete does not remove a directory that still has entries.
				delete(child);
				child.delete();
			}
		}
	}

	private static long sizeOf(File file) {
		// A file counts as its length; a directory counts as the sum of its children, and a
		// missing path gives 0.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}
}
