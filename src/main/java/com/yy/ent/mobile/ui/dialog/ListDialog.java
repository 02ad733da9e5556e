/*
 * Centered dialog that stacks DialogButtons in a container, with a divider between neighbouring
 * buttons. Each button is inflated from its own layout. Tapping a button runs its callback through
 * ListButtonClickListener and then closes the dialog. The window wraps its content and opens with
 * the DialogAnimation style.
 */
package com.yy.ent.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

import java.util.List;

/**
 * ListView样式dialog
 */
public final class ListDialog extends Dialog implements View.OnClickListener {

    private int itemIndex = 0;
    private View contentView;
    private ViewGroup buttonContainer;
    private TextView messageView;

    /**
     * All layout and button setup happens in the private constructor called first.
     */
    public ListDialog(Context context, List<DialogButton> buttons, String message) {
        this(context, buttons);
        DialogButton button = new DialogButton(message, null);
    }

    /**
     * Fullscreen dialog style; the window attributes set below then shrink it to wrap its content.
     */
    private ListDialog(Context context, List<DialogButton> buttons) {
        super(context, R.style.Dialog_Fullscreen);
        contentView = View.inflate(getContext(), R.layout.layout_common_popup_dialog, null);
        buttonContainer = (ViewGroup) contentView.findViewById(R.id.ll_more);
        messageView = (TextView) contentView.findViewById(R.id.tv_message);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView, params);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Both window dimensions wrap the content, so the buttons decide the dialog's size, and
        // gravity centers it vertically.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogAnimation);

        // 按钮
        if (buttons != null && buttons.size() > 0) {
            buttonContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < buttons.size(); i++) {
                // 之前已经有按钮，则添加分隔符
                if (i != 0) {
                    View dividerView = LayoutInflater.from(getContext()).inflate(
                            R.layout.layout_common_popup_dialog_divider, buttonContainer, false);
                    dividerView.setVisibility(View.VISIBLE);
                    buttonContainer.addView(dividerView, buttonContainer.getChildCount());
                }
                DialogButton button = buttons.get(i);
                View child = LayoutInflater.from(getContext()).inflate(button.layoutRes, buttonContainer, false);
                // The cast requires each button layout's root view to be a TextView.
                TextView tv = (TextView) child;
                tv.setText(button.text);
                tv.setOnClickListener(new ListButtonClickListener(this, button));
                // The id is the constant plus the container's current child count, so ids differ
                // within one dialog. For example, the first button gets the constant plus 0, and
                // the second, after one divider, gets the constant plus 2.
                tv.setId(135798642 + buttonContainer.getChildCount());
                // Appended at the end, after any divider just added.
                buttonContainer.addView(tv, buttonContainer.getChildCount());
            }
        }
    }

    /**
     * Button taps are handled by ListButtonClickListener; this method does nothing.
     */
    @Override
    public final void onClick(View v) {
    }
}
