/*
 * Data holder for one queued barrage message: its text, display time, style, count, and optional
 * icons or avatar. BarrageView creates these and passes them to ShellBuilder.gunPowderToShell for
 * rendering.
 */
package com.yy.ent.mobile.ui.tanmu;

import android.graphics.Bitmap;

import java.util.Vector;

public class GunPowder {

    /**
     * Level stored in mExplosive. BarrageView uses LOW for its sizing sample, NORMAL for received
     * text, and HIGH for the user's own text and icon messages.
     */
    protected static int EXPLOSIVE_LOW = 0;
    protected static int EXPLOSIVE_NORMAL = 1;
    protected static int EXPLOSIVE_HIGH = 2;

    protected int mExplosive = EXPLOSIVE_NORMAL;
    protected Vector<Bitmap> mIconList;
    protected String mPowder;

    // display time
    protected int mDuration;

    // Barrage font size
    protected float mTextSize = 18;
    // Bullet screen font color
    protected int mColor = 0xffffffff;
    // count shown with the barrage
    protected String mCount = "";

    // Is my own shot
    protected boolean mIsMyself = false;
    // Is the true love bullet
    public boolean isTrueLove = false;
    /**
     * Avatar mode and the avatar are set only by the two constructors that take an int text size
     * and a background color.
     */
    protected boolean mAvatarMode;
    protected int mBackgroundColor = 0xff000000;
    protected Bitmap mAvatar;

    /**
     * Text size, color and background keep their field defaults.
     */
    protected GunPowder(int explosive, String powder, int duration) {
        mExplosive = explosive;
        mPowder = powder;
        mDuration = duration;
    }

    /**
     * An int text size widens to float here when the last argument is a Vector. This is the only
     * constructor that sets mColor and mIconList.
     */
    protected GunPowder(int explosive, String powder, int duration, float textSize, int color, Vector<Bitmap> iconList) {
        mExplosive = explosive;
        mPowder = powder;
        mDuration = duration;
        mTextSize = textSize;
        mColor = color;
        mIconList = iconList;
    }

    protected GunPowder(int explosive, String powder, int duration, int textSize, int backgroundColor,Bitmap avatar) {
        mExplosive = explosive;
        mPowder = powder;
        mDuration = duration;
        mBackgroundColor = backgroundColor;
        mTextSize = textSize;
        mAvatarMode = (avatar != null);
        mAvatar = avatar;
    }

    /**
     * Avatar mode is on when requested or when an avatar is present, so it can be on with a null
     * avatar, as in BarrageView's sizing sample.
     */
    protected GunPowder(int explosive, String powder, int duration, int textSize, int backgroundColor,boolean avatarMode,Bitmap avatar) {
        mExplosive = explosive;
        mPowder = powder;
        mDuration = duration;
        mBackgroundColor = backgroundColor;
        mTextSize = textSize;
        mAvatarMode = (avatarMode || avatar != null);
        mAvatar = avatar;
    }

    public void setCount(String count) {
        mCount = count;
    }

    @Override
    public String toString() {
        return "GunPowder{" +
                "mPowder'" + mPowder + '\'' +
                ", mIsMyself='" + mIsMyself + "'" +
                '}';
    }
}
