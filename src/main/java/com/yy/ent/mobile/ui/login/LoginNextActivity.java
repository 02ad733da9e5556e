/*
 * Lets the user set a nickname and avatar, either to finish a new account or to edit the profile
 * when the intent's "flag" extra is true. Saving is a chain of service calls answered by
 * @UIHandler methods. btn_save either saves at once or calls isUniqueNick, whose uniqueNick answer
 * leads to saveUser; saveFinish, saveFail or timeOutRes then closes the loading dialog opened in
 * onClick. For the avatar, the choice dialog leads to cutReal or createReal, onActivityResult
 * finds a file path and passes it to updateHead, and updateHeadFinish shows the reply.
 */
package com.yy.ent.mobile.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.OnClick;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.push.PushSdk;
import com.yy.ent.show.ui.R;

import org.json.JSONObject;

import java.io.File;

/**
 * 登录后补全资料（新手机号）或修改资料（flag=true）：昵称与头像
 */
@ContentView(R.layout.activity_login_next)
public class LoginNextActivity extends ShowActivity {
	private static final String TAG = "LoginNextActivity";
	/**
	 * Request codes tell onActivityResult which picker returned.
	 */
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;

	@ViewInject(R.id.et_nick)
	private EditText etNick;
	@ViewInject(R.id.iv_avatar)
	private RecycleImageView ivAvatar;

	/** 头像来源选择框：相册或拍照 */
	Dialog actionDialog;
	/** true：从个人页进入修改资料 */
	private boolean edit;
	/**
	 * Output file of the last camera request, read back in onActivityResult.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		edit = getIntent().getBooleanExtra("flag", false);
		actionDialog = new Dialog(this);
		actionDialog.setContentView(R.layout.dialog_login_next_action);
		// One listener serves both buttons of the choice dialog.
		LoginNextClickListener listener = new LoginNextClickListener(this);
		actionDialog.findViewById(R.id.btn_delete).setOnClickListener(listener);
		actionDialog.findViewById(R.id.btn_reset).setOnClickListener(listener);
		// Prefills from the stored profile; an empty or missing avatar url skips the image load.
		if (userService.getNick() != null) {
			etNick.setText(userService.getNick());
		}
		if (!TextUtils.isEmpty(userService.getAvatar())) {
			ImageManager.instance().loadImage(userService.getAvatar(), ivAvatar, ImageConfig.defaultImageConfig(), 0);
		}
	}

	@OnClick({ R.id.btn_back, R.id.iv_avatar, R.id.btn_save })
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.iv_avatar) {
			actionDialog.show();
		} else if (id == R.id.btn_save) {
			// The text is trimmed, so a nick of only spaces counts as empty and nothing is sent.
			String nick = etNick.getText().toString().trim();
			if (TextUtils.isEmpty(nick)) {
				toast("请输入昵称");
				return;
			}
			getDialogManager().showLoadingDialog("正在保存\n请稍候。。");
			// While editing with an unchanged nick, the uniqueness check is skipped and the
			// profile is saved directly with the push token. Otherwise saving waits for the
			// uniqueNick event.
			if (edit && nick.equals(userService.getNick())) {
				userService.saveUser(PushSdk.getToken());
			} else {
				userService.isUniqueNick(nick);
			}
		}
	}

	/** 从相册选取头像 */
	void cutReal() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
	}

	/** 拍照作头像 */
	void createReal() {
		// Each call makes a new timestamped file name, so an earlier photo is not overwritten.
		cameraFile = new File(DirConfig.getSavedDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to that file, so the result intent may carry
		// nothing; the path comes from cameraFile instead.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker leaves the avatar unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			path = cameraFile.getAbsolutePath();
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			// Resolves the picked content Uri to a file path through its DATA column; an empty
			// cursor leaves path null.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				// The cursor is closed whether or not a row was found.
				cursor.close();
			}
		}
		// Only a found path is uploaded; the reply arrives as the update_head event.
		if (path != null) {
			userService.updateHead(path);
		}
	}

	@UIHandler("update_head")
	public void updateHeadFinish(String response) {
		try {
			// The reply is JSON whose data field holds the new avatar url. A parse error is only
			// logged, and the old avatar stays.
			String url = new JSONObject(response).optString("data");
			userService.getUserInfo().setAvatar(url);
			ImageManager.instance().loadImage(url, ivAvatar, ImageConfig.defaultImageConfig(), 0);
		} catch (Exception e) {
			MLog.error(TAG, e);
		}
	}

	@UIHandler("uniqueNick")
	public void uniqueNick() {
		// The nick is free, so the save goes ahead; the loading dialog stays open until a save
		// result arrives.
		userService.saveUser(PushSdk.getToken());
	}

	@UIHandler("isNotUniqueNick")
	public void isNotUniqueNick() {
		// Every outcome handler closes the dialog that onClick opened.
		getDialogManager().dismissDialog();
		toast("昵称已被占用");
	}

	@UIHandler("saveDetailUserInfoFinish")
	public void saveFinish() {
		getDialogManager().dismissDialog();
		// Only a first-time setup announces loginFinish; editing just closes the screen.
		if (!edit) {
			Cherry.notityUI("loginFinish");
		}
		finish();
	}

	@UIHandler("update_userinfo_fail")
	public void saveFail() {
		getDialogManager().dismissDialog();
		toast("保存失败");
	}

	@UIHandler("server_error")
	public void timeOutRes() {
		getDialogManager().dismissDialog();
		toast("服务器异常");
	}
}
