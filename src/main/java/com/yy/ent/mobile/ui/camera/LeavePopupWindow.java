/*
 * Popup with delete, reset and cancel buttons: cancel just dismisses, while delete and reset go to
 * the caller's listener. Every touch on its view restores the host window's alpha, and lifting a
 * finger above the button panel closes it.
 */
package com.yy.ent.mobile.ui.camera;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yy.ent.show.ui.R;

public class LeavePopupWindow extends PopupWindow {

  private Button btnDelete;
  private Button btnReset;
  private Button btnCancel;
  private View mMenuView;
  private Activity context;

  /**
   * The context must be an Activity because onDismiss changes its window attributes.
   */
  public LeavePopupWindow(Activity context, android.view.View.OnClickListener itemsOnClick){
    super(context);
    this.context = context;
    LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    mMenuView = inflater.inflate(R.layout.layout_leave_activity, null);
    btnDelete = (Button) mMenuView.findViewById(R.id.btn_delete);
    btnReset = (Button) mMenuView.findViewById(R.id.btn_reset);
    btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
    //取消按钮
    btnCancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        //销毁弹出框
        dismiss();
      }
    });
    //设置按钮监听
    btnDelete.setOnClickListener(itemsOnClick);
    btnReset.setOnClickListener(itemsOnClick);
    this.setContentView(mMenuView);
    //设置宽度
    this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
    //设置高度
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    // 设置弹出窗体可点击
    this.setFocusable(true);
    // 设置弹出窗体动画效果
    this.setAnimationStyle(R.style.popwindow_anim_style);
    //实例化一个ColorDrawable颜色为透明
    ColorDrawable dw = new ColorDrawable(00000000);
    this.setBackgroundDrawable(dw);
    mMenuView.setOnTouchListener(new View.OnTouchListener() {

        public boolean onTouch(View v, MotionEvent event) {
        //恢复背景亮度,点击弹出框上方区域时关闭
        onDismiss();
        // The top of the leave view marks where the button panel starts. For example, a touch
        // released at y=120 with the panel top at 400 lies above it and dismisses the popup. The
        // touch is consumed either way.
        int height = mMenuView.findViewById(R.id.leave).getTop();
          int y=(int) event.getY();
          if(event.getAction()==MotionEvent.ACTION_UP){
            if(y<height){
              dismiss();
            }              
          }                 
          return true;
        }
    });

  }

  /**
   * Color is a colour int passed to setTextColor, not a resource id.
   */
  public void setBtnDelete(String StringOne,String StringTwo,int Color){
    btnDelete.setText(StringOne);
    btnDelete.setTextColor(Color);
    btnReset.setText(StringTwo);
  }
  public void setInVisible(){
    // GONE rather than INVISIBLE, so the reset button takes no space.
    btnReset.setVisibility(View.GONE);
  }
  public void setBtnDeleteText(String string) {
    btnDelete.setText(string);
  }

    //恢复窗口背景亮度
    public void onDismiss(){
        WindowManager.LayoutParams lp=context.getWindow().getAttributes();
        // Alpha 1 is fully opaque and undoes any dimming of the activity window.
        lp.alpha=1f;
        context.getWindow().setAttributes(lp);
    }
}
