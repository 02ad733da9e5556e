/*
 * Text view with the same checked and unchecked switching, shown through its background drawable
 * instead of an image and border. Both backgrounds default to bg_textview_check and
 * bg_textview_uncheck, and layout attributes can replace them. setBackgrounds stores the pair and
 * also applies the one matching the current state.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

public class CheckedTextView extends TextView {

    private int checkedBackground = R.drawable.bg_textview_check;
    private int uncheckedBackground = R.drawable.bg_textview_uncheck;

    private boolean checked = false;

    public CheckedTextView(Context context) {
        super(context);
        setBackgrounds(R.drawable.bg_textview_check, R.drawable.bg_textview_uncheck);
    }

    public CheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes come from the CheckedCircleImageView styleable at the same positions: 0
        // checked background, 1 unchecked background, 2 starting state.
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.CheckedCircleImageView);
        int checkedImage = ta.getResourceId(0, R.drawable.bg_textview_check);
        int uncheckedImage = ta.getResourceId(1, R.drawable.bg_textview_uncheck);
        // checked must be read before setBackgrounds runs, so that the background applied matches
        // the starting state.
        checked = ta.getBoolean(2, false);
        setBackgrounds(checkedImage, uncheckedImage);
        ta.recycle();
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * Does nothing when the view is already checked, so the background is not set a second time.
     */
    public final void check() {
        if (!checked) {
            checked = true;
            this.setBackgroundResource(checkedBackground);
        }
    }

    public final void uncheck() {
        if (checked) {
            checked = false;
            this.setBackgroundResource(uncheckedBackground);
        }
    }

    private void setBackgrounds(int checked, int unchecked) {
        checkedBackground = checked;
        uncheckedBackground = unchecked;
        this.setBackgroundResource(this.checked ? checkedBackground : uncheckedBackground);
    }
}
