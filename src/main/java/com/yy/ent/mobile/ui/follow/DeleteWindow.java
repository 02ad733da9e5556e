/*
 * A bottom confirmation popup for deleting a video. It inflates its own layout, sends clicks on
 * cancel and confirm to the listener it is given, and lets callers relabel the delete text. It
 * fills the width, wraps its height, takes focus, has a transparent background and animates with
 * the popup style. A touch listener on the content view closes it when the user taps outside the
 * panel.
 */
package com.yy.ent.mobile.ui.follow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

public final class DeleteWindow extends PopupWindow{
    private TextView deleteButton;
    /**
     * Package-visible so DismissTouchListener can locate the panel inside it.
     */
    View contentView ;
    private TextView confirmButton;
    private TextView cancelButton;

    public DeleteWindow(Activity context,View.OnClickListener listener){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_follow_delete_activity, null);
        cancelButton = (TextView)contentView.findViewById(R.id.cancel);
        confirmButton = (TextView)contentView.findViewById(R.id.comfir);
        deleteButton = (TextView)contentView.findViewById(R.id.delete);
        // Only cancel and confirm forward clicks; the delete view only shows a label.
        cancelButton.setOnClickListener(listener);
        confirmButton.setOnClickListener(listener);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // A background drawable is set here, a transparent one.
        this.setBackgroundDrawable(new ColorDrawable(0));
        contentView.setOnTouchListener(new DismissTouchListener(this));
    }

    public final void setDeleteLabel(String label){
        if(deleteButton != null)
            deleteButton.setText(label);
    }
}
