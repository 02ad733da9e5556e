/*
 * Scrolling text overlay that draws each queued message as a bitmap moving right to left across a
 * fixed number of stacked lanes. Text is wrapped in GunPowder entries and queued in mShells;
 * ShellBuilder renders each entry to a Shell bitmap, and createShellAnimation turns that bitmap
 * into a ShellAnimation. mLockers holds one busy flag per lane. Starting an animation sets its
 * lane's flag, and the lane's listener then either starts the next queued entry on that lane or
 * clears the flag. frameDrew launches entries early once the current shell has moved far enough.
 * mOnOff gates every path that queues and then launches.
 */
package com.yy.ent.mobile.ui.tanmu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.richtext.EmoticonFilter;
import com.yy.ent.cherry.ext.util.DimenConverter;
import com.yy.ent.show.ui.R;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarrageView extends IconAnimationView {
    private static final String TAG = "BarrageView";
    /**
     * Marker y value for createShellAnimation meaning "leave y unset". frameDrew uses it because
     * the lane is chosen only after the animation is built.
     */
    private static final float KInValid = -1;
    private static final int KMaxTextLength = 20;

    private static final int DEFAULT_TOP_MARGIN = DimenConverter.dip2px(Cherry.getAppContext(), 4);
    /**
     * Spacing in pixels that frameDrew requires between a moving shell's tail and the right edge
     * before it launches the next shell.
     */
    private static final int KShellSpace = DimenConverter.dip2px(Cherry.getAppContext(), 10f);

    /**
     * Lane count. The two arrays below are sized from it, so it may change only through setLines,
     * which reallocates them.
     */
    private int KShellLineCount = 8;
    private int KTopMargin = DEFAULT_TOP_MARGIN;
    private int mPowerTextSize = 18;

    private int mShellGap;
    private boolean mAvatarMode = false;

    private ShellQueue mShells = null;
    private ShellBuilder mShellBuilder = null;
    /**
     * An entry that frameDrew has built but not yet launched because no lane was free. It is
     * retried on later frames before the queue is polled again.
     */
    private ShellAnimation mShellCache = null;
    private AnimationListenerImpl[] mAnimationListenerImpl = new AnimationListenerImpl[KShellLineCount];
    private AtomicBoolean[] mLockers = new AtomicBoolean[KShellLineCount];

    /**
     * Master switch. While it is false, entries stay queued and nothing is launched.
     */
    private AtomicBoolean mOnOff = new AtomicBoolean(false);
    private Context mContext;

    public BarrageView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        init(context);
    }

    /**
     * @param curruntDanmuType the current danmu type
     */
    public void setCurruntDanmuType(ShellBuilder.DanmuType curruntDanmuType) {
        if (mShellBuilder != null) {
            mShellBuilder.setCurruntDanmuType(curruntDanmuType);
        }
    }

    /**
     * @param num The number of lines of barrage
     */
    public void setLines(int num){
        // Changing the lane count rebuilds the lockers, listeners, queue and builder. Anything
        // already queued is discarded, and running animations are ended first.
        endAllAnimation();
        KShellLineCount = num;
        mAnimationListenerImpl = new AnimationListenerImpl[KShellLineCount];
        mLockers = new AtomicBoolean[KShellLineCount];
        init(mContext);
    }

    /**
     * @param powerTextSize Font size
     */
    public void setPowerTextSize(int powerTextSize){
        mPowerTextSize = powerTextSize;
    }

    /**
     * @param shellGap The gap between two lines of barrage
     */
    public void setShellGap(int shellGap){
        // The gap is converted from dip to pixels. Lane pitch is the bitmap height plus this gap.
        mShellGap = DimenConverter.dip2px(getContext(),shellGap);
    }

    /**
     * @param order Either SHELL_ORDER_ASC or SHELL_ORDER_DESC; other values are ignored.
     */
    public void setShellOrder(int order){
        if (order != SHELL_ORDER_ASC && order != SHELL_ORDER_DESC){
            return;
        }
        mShellOrder = order;
    }

    /**
     * @param topMargin First line of barrage top margin
     */
    public void setTopMargin(int topMargin){
        KTopMargin = DimenConverter.dip2px(getContext(),topMargin);
    }

    /**
     * @param avatarMode switch on or off the avatar
     */
    public void setAvatarMode(boolean avatarMode){
        mAvatarMode = avatarMode;
    }

    /**
     * Clears all queued bullets
     */
    public void clear(){
        if (mShells != null) {
            mShells.clear();
        }
    }

    /**
     * Turns the barrage on
     */
    public void fire() {
        // ceaseFire runs first, so old animations are ended and every lane is unlocked before
        // fireReal fills lanes from the queue.
        ceaseFire();
        mOnOff.set(true);
        fireReal();
    }

    /**
     * Turns the barrage off, ends all animations and releases the lockers
     */
    public void ceaseFire() {
        mOnOff.set(false);
        endAllAnimation();
        resetLockers();
    }

    @Override
    public IconAnimation createAnimation(Bitmap target) {
        return new ShellAnimation(target);
    }

    @Override
    protected void frameDrew(IconAnimation animation, IconFrameHolds currentFrame) {
        if (!(animation instanceof ShellAnimation)) { return; }
        ShellAnimation an = (ShellAnimation)animation;
        if (an == null || an.target == null) { return; }
        // 跑完一个宽度，且整串已经重头绘制完毕
        if ((mShellBuilder.getRange() - an.target.getWidth()) > (currentFrame.x + KShellSpace)
                && !an.mWholeDraw) {
            // This is reached once x is below range minus width minus spacing; with range 1080,
            // width 200 and spacing 30, that means x below 850. A pending mShellCache is used
            // before the queue is polled, so an entry built earlier is not skipped.
            if (mShellCache == null) {
                GunPowder ammo = mShells.poll();
                if (ammo != null) {
                    ShellBuilder.Shell shell = mShellBuilder.gunPowderToShell(ammo);
                    mShellCache = createShellAnimation(shell, KInValid);
                }
            }
            if (mShellCache == null) {
                return;
            }
            // 寻找有效空闲的弹道
            for (int i = 0; i < mLockers.length; ++ i) {
                // In descending order the scan starts from the last lane, so with 8 lanes i=0
                // tries lane 7 first.
                int n = (mShellOrder == SHELL_ORDER_ASC) ? i : mLockers.length - i - 1;
                if (!mLockers[n].get()) {
                    // The lane's y comes from the cached shell's own height, and start() then
                    // locks that lane.
                    mShellCache.y((mShellCache.target.getHeight() + mShellGap) * (n) + KTopMargin)
                            .setListener(mAnimationListenerImpl[n]).start();
                    mShellCache = null;
                    return;
                }
            }
            // 没有找到空闲弹道，如果剩余时间<下一串出来时间，则覆盖之前弹道
            if (1.0f*an.duration*(an.frameCount - an.frameIndex)/an.frameCount
                    < 1.0f*mShellCache.duration*(mShellBuilder.getRange() - KShellSpace)
                    /(mShellBuilder.getRange() + mShellCache.target.getWidth())) {
                // Overlay case: the current shell's remaining time (duration times the fraction of
                // frames left) is shorter than the time the new shell takes to cross range minus
                // spacing. Example: 4000 with 25 of 100 frames left gives 1000; a new shell of
                // 4000 with range 1080, spacing 30 and width 200 gives 4000*1050/1280, about 3281.
                // So it starts on the same y, and mWholeDraw stops the old shell from triggering
                // again.
                int line = shellLineIndex((int) (currentFrame.y + 0.5), an.target.getHeight());
                // Giving the lane's listener to the new shell detaches it from the current one, so
                // only the new shell's end continues that lane's chain.
                mShellCache.y(currentFrame.y).setListener(mAnimationListenerImpl[line]).start();
                mShellCache = null;
                an.mWholeDraw = true;
            }
        }
    }

    /**
     * Each lane gets a fresh locker and listener, and the builder's range is the display width in
     * pixels. The queue and builder are assigned before initBarrage because it may start firing at
     * once.
     */
    private void init(Context context) {
        setZOrderOnTop(true);
        setUpdateModel(1);
        for (int i = 0; i < KShellLineCount; ++ i) {
            mLockers[i] = new AtomicBoolean(false);
            mAnimationListenerImpl[i] = new AnimationListenerImpl();
        }
        mShells = new ShellQueue();
        mShellBuilder = new ShellBuilder(getResources().getDisplayMetrics().widthPixels);
        initBarrage();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the display width, so animations created after this start from, and
        // measure against, the new width.
        if (mShellBuilder != null) {
            mShellBuilder.setRange(getResources().getDisplayMetrics().widthPixels);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        // The height is derived by rendering a one-character sample at the current text size and
        // multiplying its pitch by the lane count. Example: height 40, gap 10, 8 lanes and margin
        // 12 give 50*8+12 = 412.
        if (mShellBuilder != null) {
            GunPowder gunPowder;
            if(mAvatarMode){
                gunPowder = new GunPowder(GunPowder.EXPLOSIVE_LOW, "A", 4000, mPowerTextSize, -1,mAvatarMode,null);
            }else{
                gunPowder = new GunPowder(GunPowder.EXPLOSIVE_LOW, "A", 4000, mPowerTextSize,  -1, (Vector<android.graphics.Bitmap>) null);
            }
            ShellBuilder.Shell shell = mShellBuilder.gunPowderToShell(gunPowder);
            if (shell != null && shell.mBitmap != null) {
                params.height = (shell.mBitmap.getHeight() + mShellGap) * (KShellLineCount) + KTopMargin;
            } else {
                params.height = (45 + mShellGap) * (KShellLineCount) + KTopMargin;
            }
        }
        super.setLayoutParams(params);
    }

    /**
     * Inverse of the lane position formula. Example: height 40, gap 10, margin 12: lane 2 sits at
     * 50*2+12 = 112, and (112-12)/50 gives back 2.
     */
    private int shellLineIndex(int yPos, int shellHeight) {
        return (yPos - KTopMargin) / (mShellGap + shellHeight);
    }

    /**
     * Gives each free lane, in mShellOrder, one queued entry. Lanes stay free once the queue is
     * empty, and an entry whose bitmap is null is not launched.
     */
    private void fireReal() {
        for (int i = 0; i < mLockers.length; ++ i) {
            int n = (mShellOrder == SHELL_ORDER_ASC) ? i : mLockers.length - i - 1;
            if (!mLockers[n].get()) {
                GunPowder ammo = mShells.poll();
                if (ammo != null) {
                    ShellBuilder.Shell shell = mShellBuilder.gunPowderToShell(ammo);
                    if (shell.mBitmap != null) {
                        int position = (shell.mBitmap.getHeight() + mShellGap) * (n) + KTopMargin;
                        ShellAnimation an = createShellAnimation(shell, position);
                        if (an != null) {
                            an.setListener(mAnimationListenerImpl[n]).start();
                        }
                    }
                }
            }
        }
    }

    /**
     * x runs from the range down to minus the bitmap width, so the shell enters at the right and
     * ends when its right edge reaches 0. Returns null when the shell has no bitmap.
     */
    private ShellAnimation createShellAnimation(ShellBuilder.Shell shell, float y) {
        if (shell.mBitmap == null) { return null; }
        ShellAnimation an = (ShellAnimation) createAnimation(shell.mBitmap);
        if (an == null) {
            return null;
        }
        an.mIsSelf = shell.mIsMySelf;

        an.x(mShellBuilder.getRange(), -shell.mBitmap.getWidth()).duration(shell.mDuration);

        if(KInValid != y){
            an.y(y);
        }

        return an;
    }

    private void resetLockers() {
        for (AtomicBoolean ab : mLockers) {
            ab.set(false);
        }
    }

    /**
     * Firing starts on its own only when the view is set up in landscape. Otherwise it waits for
     * fire or onBarrageSwitch.
     */
    private void initBarrage() {
        int currentorientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == currentorientation) { // currently is landscape
            fire();
        }
    }

    /**
     * Each onPubText variant queues first and launches only while switched on. If the drawing
     * thread has stopped, all animations are ended and every lane is unlocked before fireReal
     * refills them.
     */
    public void onPubText(String pubText,int time) {
        mShells.offer(new GunPowder(GunPowder.EXPLOSIVE_NORMAL, pubText, time));
        if (mOnOff.get()) {
            if (isThreadStopped()) {
                endAllAnimation();
                resetLockers();
            }
            fireReal();
        }
    }

    public void onPubText(String pubText, int time, int backgroundColor,Bitmap avatar) {
        // This constructor turns avatar mode on only when avatar is non-null.
        mShells.offer(new GunPowder(GunPowder.EXPLOSIVE_NORMAL, pubText, time,mPowerTextSize,backgroundColor,avatar));
        if (mOnOff.get()) {
            if (isThreadStopped()) {
                endAllAnimation();
                resetLockers();
            }
            fireReal();
        }
    }
    /**
     * Queues a barrage with the given text color and icons
     */
    public void onPubText(String pubText, int time, int color,Vector<Bitmap> iconList) {
        // This overload keeps the text color and icon list on the entry.
        mShells.offer(new GunPowder(GunPowder.EXPLOSIVE_HIGH, pubText, time,mPowerTextSize,color,iconList));
        if (mOnOff.get()) {
            if (isThreadStopped()) {
                endAllAnimation();
                resetLockers();
            }
            fireReal();
        }
    }

    public void onTextCommentToSend(String content, int time,boolean isTrueLove,boolean isGod, String count){
        if (content != null) {
            // time is divided by 10 and scaled by 1000: 45 gives 4000 and 120 gives 12000. Any
            // result of zero or below, including every time under 10, falls back to 4000.
            int i = (time / 10) * 1000;
            if(i <= 0){
                i = 4000;
            }

            String str = "";
            // Text with emoticons is limited by the emoticon helper using KMaxTextLength. Other
            // text is cut to the resource limit with "..." appended, so it can run three
            // characters past that limit.
            if (EmoticonFilter.isContainSmile(content, Cherry.getAppContext())) {
                str = EmoticonFilter.replaceEmoticonWithLimited2(content, KMaxTextLength, 2);
            }
            else {
                if (content.length() > getResources().getInteger(R.integer.tanmu_max_text_length)) {
                    str = content.substring(0, getResources().getInteger(R.integer.tanmu_max_text_length)) + "...";
                } else {
                    str = content;
                }
            }
            GunPowder ammo = new GunPowder(GunPowder.EXPLOSIVE_NORMAL, str, i);
            if (isGod) {
                ammo.mColor = 0xffffff00;
            }
            // This check comes after the god color, so when both flags are set the true-love color
            // wins.
            if (isTrueLove) {
                ammo.mColor = 0xffff8900;
            }
            // A null or empty count leaves mCount at its empty default.
            if(count != null && count.length() >0){
                ammo.setCount(count);
            }
            mShells.offer(ammo);
            if (mOnOff.get()) {
                if (isThreadStopped()) {
                    endAllAnimation();
                    resetLockers();
                }
                fireReal();
            }
        }
    }

    /**
     * Queues the user's own text as a barrage
     *
     * @param time   display time
     */
    public void onTextAboutToSend(String content, int time,boolean isTrueLoveUser) {
        if (content != null) {
            String str = "";
            if (EmoticonFilter.isContainSmile(content, getContext())) {
                str = EmoticonFilter.replaceEmoticonWithLimited2(content, KMaxTextLength, 2);
            }
            else {
                if (content.length() > getResources().getInteger(R.integer.tanmu_max_text_length)) {
                    str = content.substring(0, getResources().getInteger(R.integer.tanmu_max_text_length)) + "...";
                } else {
                    str = content;
                }
            }
            // Same trimming as onTextCommentToSend, but time is used as given. The entry is marked
            // as the user's own and gets a fixed color unless the true-love color replaces it.
            GunPowder ammo = new GunPowder(GunPowder.EXPLOSIVE_HIGH, str, time);
            ammo.mColor = 0xffff0000;
            ammo.mIsMyself = true;
            if (isTrueLoveUser) {
                ammo.mColor = 0xffff8900;
            }
            mShells.offer(ammo);
            if (mOnOff.get()) {
                if (isThreadStopped()) {
                    endAllAnimation();
                    resetLockers();
                }
                fireReal();
            }
        }
    }

    public void onBarrageSwitch(Boolean on) {
        if (on) {
            // Switching on goes through fire, so it always restarts from unlocked lanes.
            fire();
        } else{
            ceaseFire();
        }
    }

    /**
     * Binds an animation to a lane: start locks the lane found from its y, and setListener points
     * the lane listener at this animation.
     */
    public class ShellAnimation extends IconAnimation {
        private boolean mWholeDraw = false;
        private Boolean mIsSelf = false;
        private String mPower = "";

        private ShellAnimation(Bitmap target) {
            super(target);
        }

        @Override
        public IconAnimation setListener(OnAnimationListener listener) {
            IconAnimation an = super.setListener(listener);
            // setTarget also detaches the listener from the animation it served before, so each
            // lane listener follows only its newest shell.
            if (listener instanceof AnimationListenerImpl) {
                AnimationListenerImpl impl = (AnimationListenerImpl)listener;
                impl.setTarget(an);
            }
            return an;
        }

        @Override
        public void start() {
            super.start();
            // The lane is recovered from y rounded to the nearest pixel, so y must be set before
            // start.
            int line = shellLineIndex((int)(getY()[0] + 0.5), this.target.getHeight());
            mLockers[line].set(true);
        }
    }

    public class AnimationListenerImpl implements BarrageView.OnAnimationListener {

        private WeakReference<IconAnimation> mTarget = null;

        public void setTarget(IconAnimation target) {
            if (mTarget != null && mTarget.get() != null) {
                mTarget.get().setListener(null);
            }
            mTarget = new WeakReference<IconAnimation>(target);
        }

        @Override
        public void onAnimationEnd(IconAnimation animation) {
            // The finished shell's bitmap is recycled as soon as its animation ends.
            if (animation != null) {
                if (animation.target != null && !animation.target.isRecycled()) {
                    animation.target.recycle();
                }
            }
            // tg is the newest shell bound to this lane. Its y gives the lane and is reused for
            // the next entry, which keeps the lane locked; if the queue is empty, the lane is
            // unlocked instead.
            IconAnimation tg = mTarget.get();
            if (tg != null) {
                int line = shellLineIndex((int)(tg.getY()[0] + 0.5), tg.target.getHeight());
                GunPowder ammo = mShells.poll();
                if (ammo != null) {
                    ShellBuilder.Shell shell = mShellBuilder.gunPowderToShell(ammo);
                    ShellAnimation an = createShellAnimation(shell, tg.getY()[0]);
                    if (an != null) {
                        an.setListener(mAnimationListenerImpl[line]).start();
                    }
                } else {
                    mLockers[line].set(false);
                }
            }
        }
    }

    /**
     * Lane scan orders for fireReal and frameDrew. Ascending starts at lane 0, the top lane, whose
     * y is KTopMargin.
     */
    public static final int SHELL_ORDER_ASC = 1;
    public static final int SHELL_ORDER_DESC = 2;

    private int mShellOrder = SHELL_ORDER_ASC;
}
