/*
 * Title bar built in code with three children of the RelativeLayout: a left slot pinned to the
 * left edge, a single-line title centred in the parent, and a right slot pinned to the right edge.
 * Callers fill the slots after construction; each setter clears its slot before adding, so
 * repeated calls replace the content rather than stack it. The title's centring does not depend on
 * the slot widths.
 */
package com.yy.ent.cherry.ext.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


/**
 * 标题栏：左侧按钮、居中标题、右侧自定义布局
 */
public class SimpleTitleBar extends RelativeLayout {

    private FrameLayout mLeftLayout;
    private TextView mCenterText;
    private FrameLayout mRightLayout;

    /**
     * There is no context-only constructor, so the bar is built from XML or with an AttributeSet.
     */
    public SimpleTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLeftLayout = new FrameLayout(context);
        // Each slot is only as wide as its content and as tall as the bar.
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mLeftLayout, left);

        mCenterText = new TextView(context);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setSingleLine(true);
        // TextView.setTextSize(float) takes sp, so the title scales with the user's font setting.
        mCenterText.setTextSize(18);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        center.addRule(CENTER_IN_PARENT);
        addView(mCenterText, center);

        mRightLayout = new FrameLayout(context);
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(mRightLayout, right);
    }

    /** @param colorResId 背景颜色资源 */
    public void setBg(int colorResId) {
        // Takes a color resource id and resolves it, whereas setTitlte takes a color value
        // directly.
        setBackgroundColor(getResources().getColor(colorResId));
    }

    public void setTitlte(String title, int textColor) {
        mCenterText.setText(title);
        mCenterText.setTextColor(textColor);
    }

    public void setLeftBtn(int drawableResId, View.OnClickListener listener) {
        mLeftLayout.removeAllViews();
        ImageView button = new ImageView(getContext());
        button.setImageResource(drawableResId);
        button.setScaleType(ImageView.ScaleType.CENTER);
        // 12 dp of side padding, e.g. 24 px at density 2; the image is centred unscaled within it.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        mLeftLayout.addView(button, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** 右侧换成给定布局，其中的 View 可用 findViewById 找到 */
    public void setRightLayout(int layoutResId) {
        mRightLayout.removeAllViews();
        // attachToRoot true adds the inflated views into mRightLayout, where findViewById on this
        // bar reaches them.
        LayoutInflater.from(getContext()).inflate(layoutResId, mRightLayout, true);
    }
}
