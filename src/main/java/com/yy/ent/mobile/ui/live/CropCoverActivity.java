/*
 * Shows the picked image under a square crop rectangle that is as wide as the screen and centred
 * vertically. doCropAndStartLive() takes the cropped bitmap, scales it to outputX by outputY,
 * writes it as PNG to the EXTRA_OUTPUT path and finishes. RESULT_OK is set only when the write
 * succeeds.
 */
package com.yy.ent.mobile.ui.live;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.yy.ent.cherry.ext.util.YYImageUtils;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.live.widget.CroppableImageView;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.show.ui.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 封面裁剪：intent 的 data 是选中的图片，裁出的正方形按 outputX*outputY 存到 MediaStore.EXTRA_OUTPUT
 */
@ContentView(R.layout.activity_crop_cover)
public class CropCoverActivity extends ShowActivity {

	@ViewInject(R.id.crop_image)
	CroppableImageView mCropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = ListViewUtils.getDisplayMetrics(this);
		int side = metrics.widthPixels;
		// Example: a 1080x1920 screen gives side 1080 and top (1920 - 1080) / 2 = 420, so the
		// rectangle spans y 420..1500.
		int top = (metrics.heightPixels - side) / 2;
		mCropImageView.setCropRect(new Rect(0, top, side, top + side));
		// Requires an intent data uri; its path is decoded as a file.
		mCropImageView.setImageBitmap(YYImageUtils.decodeFile(getIntent().getData().getPath()));
		findViewById(R.id.btn_crop).setOnClickListener(new CropCoverClickListener(this));
	}

	@OnClick(R.id.btn_close)
	public void onClick(View v) {
		finish();
	}

	final void doCropAndStartLive(Bitmap bitmap) {
		// Without the outputX or outputY extras, that side keeps the bitmap's own size.
		int width = getIntent().getIntExtra("outputX", bitmap.getWidth());
		int height = getIntent().getIntExtra("outputY", bitmap.getHeight());
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try {
			// Requires the EXTRA_OUTPUT uri; its path is opened as a file and overwritten.
			FileOutputStream out = new FileOutputStream(output.getPath());
			try {
				Bitmap.createScaledBitmap(bitmap, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closed in finally, so the stream is released even when scaling or compressing
				// throws.
				out.close();
			}
			// Reached only after the file is written and closed. On IOException no result is set,
			// and the activity still finishes below.
			setResult(RESULT_OK);
		} catch (IOException e) {
			MLog.error("CropCoverActivity", e);
		}
		finish();
	}
}
