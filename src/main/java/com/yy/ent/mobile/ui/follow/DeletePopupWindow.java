/*
 * Shows a full-width popup with the cancel and comfir buttons from the delete layout and sends
 * both clicks to the caller's listener. It closes itself only when a touch is released above the
 * top of the view with id leave. The caller decides what each button does and when to dismiss.
 */
package com.yy.ent.mobile.ui.follow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

public class DeletePopupWindow extends PopupWindow {
	private TextView comfir,cancel;

    private View mMenuView;


    public DeletePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

    	LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_follow_delete_activity, null);

        cancel=(TextView)mMenuView.findViewById(R.id.cancel);
        comfir=(TextView)mMenuView.findViewById(R.id.comfir);

        // One listener serves both buttons, so the caller tells them apart by view id (cancel or
        // comfir); neither click dismisses the popup here.
        cancel.setOnClickListener(itemsOnClick);
        comfir.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible behind the
        // content.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Compares the release y in mMenuView's coordinates with the top of leave within
                // its parent; e.g. leave top 400 and release at y 120 dismisses, release at y 500
                // does not.
                int height = mMenuView.findViewById(R.id.leave).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                    	DeletePopupWindow.this.dismiss();
                    }
                }                
                // Returning true consumes every touch on the content view, including those that do
                // not dismiss.
                return true;
            }
        });

    }

}
