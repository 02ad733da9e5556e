/*
 * Stand-in for ShareSDK's Platform (ShareSDK is not served; a share and third-party sign-in
 * service). No real account and no network: authorize() signs in with the account that was put
 * into getDb() on this machine and reports that account; share() reports what it was given to
 * share. Results reach the PlatformActionListener at once, on the calling thread.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 2;
	public static final int ACTION_SHARE = 3;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean authorized;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** True once authorize() has signed in and until removeAccount(). */
	public boolean isValid() {
		return authorized;
	}

	public void removeAccount() {
		authorized = false;
	}

	/**
	 * Here the listener hears the result before this call returns, whereas ShareSDK's own
	 * authorize reports only after its sign-in flow has run.
	 */
	public void authorize() {
		if (TextUtils.isEmpty(db.getUserId())) {
			error(ACTION_AUTHORIZING, new IllegalStateException("no " + name + " account on this device"));
			return;
		}
		authorized = true;
		complete(ACTION_AUTHORIZING, account());
	}

	/** Reports the signed-in account's user info (account null: the signed-in user's own). */
	public void showUser(String account) {
		if (!authorized || (account != null && !account.equals(db.getUserId()))) {
			error(ACTION_USER_INFOR, new IllegalStateException("no such " + name + " user: " + account));
			return;
		}
		complete(ACTION_USER_INFOR, account());
	}

	/** Shares what it is given; reports an error when there is nothing to share. */
	public void share(ShareParams params) {
		HashMap<String, Object> shared = params.values();
		if (shared.isEmpty()) {
			error(ACTION_SHARE, new IllegalArgumentException("nothing to share"));
			return;
		}
		complete(ACTION_SHARE, shared);
	}

	private HashMap<String, Object> account() {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", db.getUserId());
		res.put("token", db.getToken());
		return res;
	}

	private void complete(int action, HashMap<String, Object> res) {
		if (listener != null) {
			listener.onComplete(this, action, res);
		}
	}

	private void error(int action, Throwable t) {
		if (listener != null) {
			listener.onError(this, action, t);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	/** What one share carries; only the fields set are shared. */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public String getText() {
			return (String) values.get("text");
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setTitle(String title) {
			put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			put("imagePath", imagePath);
		}

		public void setFilePath(String filePath) {
			put("filePath", filePath);
		}

		public void setImageData(Bitmap imageData) {
			put("imageData", imageData);
		}

		public void setSite(String site) {
			put("site", site);
		}

		private void put(String key, Object value) {
			if (value == null) {
				values.remove(key);
			} else {
				values.put(key, value);
			}
		}

		HashMap<String, Object> values() {
			return new HashMap<String, Object>(values);
		}
	}
}
