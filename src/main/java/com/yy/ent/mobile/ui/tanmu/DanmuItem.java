/*
 * Holds one danmu entry's text, styling, duration, icon bitmaps and avatar settings. ShellBuilder
 * fills the fields after construction and reads them back when it renders the entry.
 */
package com.yy.ent.mobile.ui.tanmu;

import android.graphics.Bitmap;

import java.util.Vector;

public final class DanmuItem {

    /**
     * These values match the ordinals of ShellBuilder.DanmuType (common 0, noble 1, avatar 2).
     * ShellBuilder passes the type in as type.ordinal().
     */
    protected static int TYPE_NORMAL = 0;
    protected static int TYPE_NOBLE = 1;
    protected static int TYPE_AVATAR = 2;

	protected int type = TYPE_NOBLE;
	protected String text;
	protected float textSize = 18;
	protected int textColor = 0xFFFFFFFF;
	protected int duration = 4000;
	protected String tag = "";
    protected boolean myself = false;
	public boolean highlighted = false;
    protected int borderColor = 0xFF000000;
	protected Vector<Bitmap> bitmaps;

    protected Bitmap avatar;
    protected boolean hasAvatar = false;

	protected DanmuItem(int type, String text, int duration, boolean hasAvatar) {
		this.type = type;
		this.text = text;
		// The duration argument is stored as the duration, and the text size keeps its default. The
		// border color is white, overriding the black field default.
		this.duration = duration;
		this.borderColor = 0xFFFFFFFF;
        this.hasAvatar = hasAvatar;
		this.avatar = null;
	}

	/**
	 * gunPowderToShell uses this constructor and then overwrites the color, duration, icons,
	 * avatar and border. Fields not set here keep their declared defaults, such as a black border
	 * and avatar mode off.
	 */
	protected DanmuItem(int type, String text, float textSize) {
		this.type = type;
		this.text = text;
		this.duration = 4000;
		this.textSize = textSize;
		this.textColor = 0xFFFFFFFF;
		this.bitmaps = null;
	}

	@Override
	public final String toString() {
		return "GunPowder{" + "mPowder'" + text + '\'' + ", mIsMyself='"
				+ myself + '\'' + '}';
	}
}
