/*
 * Edits the signed-in user's avatar, nickname and live tags through userService, with results
 * returned as @UIHandler events. A tap on the avatar dims the window and opens a popup. The
 * popup's listener calls pickAlbum or takePhoto, and onActivityResult turns the chosen image into
 * a file path for updateHead. Save shows a loading dialog. An unchanged nickname is saved at once;
 * a changed one is first checked, and uniqueNick then saves it. Every outcome event closes the
 * dialog, either with a toast or by finishing the page.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.image.ImageConfig;
import com.yy.ent.cherry.ext.image.ImageManager;
import com.yy.ent.cherry.ext.image.RecycleImageView;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.show.ui.R;

import org.json.JSONObject;

import java.io.File;

/**
 * 编辑个人资料：头像（相册或拍照）、昵称（先查重）、直播标签
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends ShowActivity implements View.OnClickListener {
	private static final String TAG = "UserInfoActivity";
	/**
	 * Request codes that let onActivityResult tell an album pick from a camera capture.
	 */
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;

	@ViewInject(R.id.user_info_nick)
	EditText nick;
	@ViewInject(R.id.user_info_live_tags)
	EditText liveTags;
	@ViewInject(R.id.user_info_avatar)
	private RecycleImageView avatar;

	/** 头像来源选择：相册或拍照 */
	PopupWindow popupWindow;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_back).setOnClickListener(new UserInfoFinishClickListener(this));
		findViewById(R.id.btn_save).setOnClickListener(this);
		avatar.setOnClickListener(this);
		nick.setOnFocusChangeListener(new UserInfoNickFocusListener(this));
		liveTags.setOnFocusChangeListener(new UserInfoLiveTagsFocusListener(this));

		View content = LayoutInflater.from(this).inflate(R.layout.popup_user_info_avatar, null);
		// The popup fills the screen width, sizes its height to its content, and is focusable.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		UserInfoDialogClickListener listener = new UserInfoDialogClickListener(this);
		content.findViewById(R.id.btn_delete).setOnClickListener(listener);
		content.findViewById(R.id.btn_reset).setOnClickListener(listener);
		popupWindow.setOnDismissListener(new UserInfoPopupDismissListener(this));

		// Fields are filled only when a user is loaded; otherwise they stay empty and the avatar
		// keeps its layout image.
		if (userService.getUserInfo() != null) {
			nick.setText(userService.getNick());
			liveTags.setText(userService.getUserInfo().getLiveTags());
			if (!TextUtils.isEmpty(userService.getAvatar())) {
				ImageManager.instance().loadImage(userService.getAvatar(), avatar, ImageConfig.defaultImageConfig(), R.drawable.user_default_head);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_info_avatar) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// The window is drawn at half opacity while the popup is shown, to mark the page
			// behind it as inactive.
			params.alpha = 0.5F;
			getWindow().setAttributes(params);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else if (v.getId() == R.id.btn_save) {
			// The nickname is trimmed first, so input made only of spaces counts as empty and is
			// rejected.
			String newNick = nick.getText().toString().trim();
			if (TextUtils.isEmpty(newNick)) {
				toast("请输入昵称");
				return;
			}
			// This dialog is closed by whichever event answers: saveDetailUserInfoFinish,
			// update_userinfo_fail, server_error or isNotUniqueNick.
			getDialogManager().showLoadingDialog("正在保存\n请稍候。。");
			// The uniqueness check runs only for a changed nickname; keeping the current nickname
			// must not be rejected as already taken.
			if (newNick.equals(userService.getNick())) {
				save();
			} else {
				userService.isUniqueNick(newNick);
			}
		}
	}

	private void save() {
		// Both fields are read again at save time, so edits made while the check is running are
		// included.
		userService.saveUserV2(nick.getText().toString().trim(), liveTags.getText().toString().trim(), "");
	}

	/** 从相册选取头像 */
	void pickAlbum() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
	}

	/** 拍照作头像 */
	void takePhoto() {
		// A timestamp in the file name gives each capture its own file; the path is kept so
		// onActivityResult can read the photo back.
		cameraFile = new File(DirConfig.getSavedDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick leaves the avatar unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// cameraFile is only set by takePhoto in this instance, so a camera result without it
		// gives no path and no upload.
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			path = cameraFile.getAbsolutePath();
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			// The picked content Uri is turned into a file path by reading the MediaStore DATA
			// column of its first row.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				// The cursor is closed even when it has no row.
				cursor.close();
			}
		}
		if (path != null) {
			userService.updateHead(path);
		}
	}

	@UIHandler("update_head")
	public void updateHeadFinish(String response) {
		try {
			// optString returns an empty string when "data" is missing; a bad JSON body, or a null
			// user info, throws and is only logged.
			String url = new JSONObject(response).optString("data");
			userService.getUserInfo().setAvatar(url);
			ImageManager.instance().loadImage(url, avatar, ImageConfig.defaultImageConfig(), R.drawable.user_default_head);
		} catch (Exception e) {
			MLog.error(TAG, e);
		}
	}

	@UIHandler("uniqueNick")
	public void uniqueNick() {
		save();
	}

	@UIHandler("isNotUniqueNick")
	public void isNotUniqueNick() {
		getDialogManager().dismissDialog();
		toast("昵称已被占用");
	}

	@UIHandler("saveDetailUserInfoFinish")
	public void saveFinish() {
		getDialogManager().dismissDialog();
		finish();
	}

	@UIHandler("update_userinfo_fail")
	public void saveFail() {
		getDialogManager().dismissDialog();
		toast("保存失败");
	}

	@UIHandler("server_error")
	public void serverError() {
		getDialogManager().dismissDialog();
		toast("服务器异常");
	}
}
