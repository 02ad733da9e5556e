/*
 * Plain data for one ListDialog button: its label, its click callback and the layout inflated for
 * it. The layout defaults to the common popup button layout, with style 0.
 */
package com.yy.ent.mobile.ui.dialog;

import com.yy.ent.show.ui.R;

public final class DialogButton {

    /**
     * Called by ListButtonClickListener just before the list dialog is dismissed.
     */
    public interface DialogButtonListener {
        void onClick();
    }

    public String text;
    public int style;
    public int layoutRes;
    public DialogButtonListener listener;

    public DialogButton(String text, DialogButtonListener listener) {
        this.text = text;
        this.listener = listener;
        style = 0;
        layoutRes = R.layout.layout_common_popup_dialog_button;
    }
}
