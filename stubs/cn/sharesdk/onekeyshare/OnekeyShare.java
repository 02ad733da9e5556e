/*
 * Stand-in for ShareSDK's OnekeyShare (not served): collects one share's content; show() shares it
 * straight to the platform that was set, or else opens a plain menu of the platforms (plus the
 * customer's own button) and shares to the one picked. The platform reports through the custom
 * action callback.
 */
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private int notificationIcon;
	private String notificationTitle;
	private boolean silent;
	private boolean dialogMode;
	private boolean showText;
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;
	private Bitmap customerLogo;
	private String customerLabel;
	private View.OnClickListener customerListener;
	private Dialog menu;

	/**
	 * Kept but never shown here; ShareSDK's OnekeyShare posts share progress as a notification
	 * with this icon and title.
	 */
	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setFilePath(String filePath) {
		params.setFilePath(filePath);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageData(Bitmap imageData) {
		params.setImageData(imageData);
	}

	/**
	 * Never read here; ShareSDK's OnekeyShare shows its edit page as a dialog.
	 */
	public void setDialogMode() {
		dialogMode = true;
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setCustomActionCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogo = logo;
		customerLabel = label;
		customerListener = listener;
	}

	public void show(Context context) {
		// Shares at once whatever silent says; ShareSDK's OnekeyShare first opens its edit page
		// unless silent is set.
		if (platform != null) {
			share(ShareSDK.getPlatform(platform));
			return;
		}
		LinearLayout items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		// Each platform is a plain button with its name and no icon, unlike ShareSDK's grid of
		// platform icons.
		for (final Platform p : ShareSDK.getPlatformList()) {
			Button item = new Button(context);
			item.setText(p.getName());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					share(p);
				}
			});
			items.addView(item);
		}
		if (customerListener != null) {
			Button item = new Button(context);
			item.setText(customerLabel);
			if (customerLogo != null) {
				item.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(context.getResources(), customerLogo), null, null, null);
			}
			item.setOnClickListener(customerListener);
			items.addView(item);
		}
		menu = new Dialog(context);
		menu.setContentView(items);
		menu.show();
	}

	/** Closes the menu that show() opened. */
	public void finish() {
		if (menu != null && menu.isShowing()) {
			menu.dismiss();
		}
	}

	private void share(Platform p) {
		if (p == null) {
			return;
		}
		if (customizeCallback != null) {
			customizeCallback.onShare(p, params);
		}
		p.setPlatformActionListener(callback);
		p.share(params);
	}
}
