/*
 * Builds a full-width menu popup with share, daochu, delete and report entries, each reachable
 * through both a row layout and its button. All of these clicks are passed to the caller's
 * listener. The delete row is hidden unless the constructor flag allows it. Cancel clicks on
 * either the row or the button dismiss the popup directly. A touch released above the view with id
 * leave also dismisses it.
 */
package com.yy.ent.mobile.ui.follow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.yy.ent.show.ui.R;

public class FollowPopupWindow extends PopupWindow {

	private Button btnShare, btnDaochu, btnDelete, btnReport,btnCancel;
	private RelativeLayout reShare,reDaochu,reDelete,reReport,reCancel;
	
    private View mMenuView;
    
    private boolean ishowDelete;

    public FollowPopupWindow(Activity context, View.OnClickListener itemsOnClick,boolean ishowDelete) {
        super(context);
	
        this.ishowDelete = ishowDelete;
    	LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_follow_more_activity, null);

        reCancel=(RelativeLayout)mMenuView.findViewById(R.id.re_cancel);
        reShare=(RelativeLayout)mMenuView.findViewById(R.id.re_share);
        reDaochu=(RelativeLayout)mMenuView.findViewById(R.id.re_daochu);
        reDelete=(RelativeLayout)mMenuView.findViewById(R.id.re_delete);
        reReport=(RelativeLayout)mMenuView.findViewById(R.id.re_report);
        
        btnShare = (Button) mMenuView
                .findViewById(R.id.btn_share);
        btnDaochu = (Button) mMenuView
                .findViewById(R.id.btn_daochu);
        btnDelete = (Button) mMenuView
                .findViewById(R.id.btn_delete);
        btnReport = (Button) mMenuView
                .findViewById(R.id.btn_report);
        btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
        // GONE removes the delete row from layout as well as hiding it, so the menu shrinks; the
        // button listener at btnDelete is still attached either way.
        if(!ishowDelete){
        	reDelete.setVisibility(View.GONE);
        }
        // Cancel is handled here rather than through itemsOnClick, so the caller's listener never
        // receives cancel clicks from the row or the button.
        reCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 dismiss();
			}
		});
        //取消按钮  
        btnCancel.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
                //销毁弹出框  
                dismiss();  
            }  
        });
        //分享 
        reShare.setOnClickListener(itemsOnClick);
        //导出
        reDaochu.setOnClickListener(itemsOnClick);
        //删除
        reDelete.setOnClickListener(itemsOnClick);
        //举报
        reReport.setOnClickListener(itemsOnClick);
        
        // Rows and buttons both forward to itemsOnClick, so the same action can reach the listener
        // with either the row id (e.g. re_share) or the button id (e.g. btn_share), and the
        // listener should handle both.
        btnShare.setOnClickListener(itemsOnClick);
        btnDaochu.setOnClickListener(itemsOnClick);
        btnDelete.setOnClickListener(itemsOnClick);
        btnReport.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // The annotation only silences a lint warning about touch handling without
            // performClick; it has no runtime effect.
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                // leave's top, taken within its parent, is compared with the release y in
                // mMenuView's coordinates: with leave at 300, releasing at y 80 dismisses, while
                // releasing at y 350 keeps the menu open.
                int height = mMenuView.findViewById(R.id.leave).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }                
                // Every touch on the content view is consumed, whether or not it dismisses the
                // popup.
                return true;
            }
        });

    }

}
