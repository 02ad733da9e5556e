/*
 * A full-screen popup with a transparent background that shows the fluid window layout and closes
 * when the user touches anywhere on it.
 */
package com.yy.ent.mobile.ui.follow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yy.ent.show.ui.R;

public final class FluidPopupWindow extends PopupWindow {
    private View contentView;

    public FluidPopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_fluid_window, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0));
        // Every touch on the content dismisses the popup; see FluidTouchListener.
        contentView.setOnTouchListener(new FluidTouchListener(this));
    }
}
