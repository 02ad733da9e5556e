/*
 * Horizontal tag input made of a row of tag text views followed by one EditText, where committed
 * text becomes a tag placed before the input. Four listeners built in field initializers drive it:
 * the Done action and loss of focus call addTag, a released delete key calls removeLastTag, and
 * the text watcher saves the text before each edit into pendingText. tagViews mirrors the tag
 * children in order, and the hint is shown only while there are no tags.
 */
package com.yy.ent.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.ent.cherry.util.FP;
import com.yy.ent.mobile.ui.storage.ListViewUtils;
import com.yy.ent.show.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TagsEditText extends LinearLayout {

    public static final String TAG = TagsEditText.class.getSimpleName();

    EditText inputEdit;

    /**
     * Maximum number of tags; once it is reached, further commits are discarded and a toast is
     * shown.
     */
    int maxTags = 2;

    List<TextView> tagViews = new ArrayList<TextView>();
    /**
     * Input text as it was just before its latest edit, written by TagsTextWatcher and reset to
     * empty whenever a tag is added or rejected.
     */
    String pendingText;
    /**
     * Longest tag in characters; longer input is cut to this length, and both the input and the
     * tag views use it as their max ems.
     */
    int maxTagLength = 5;

    // 输入框文本大小
    private int inputTextSize = 16;

    String hintText = "你的职业能激起大家的求知欲";

    /**
     * One toast is reused for every over-limit message, so repeated rejections update the same
     * toast.
     */
    Toast toast;

    /**
     * Field initializers run before the constructor body, so these listeners already exist when
     * initViews attaches them.
     */
    private OnFocusChangeListener focusListener = new TagsFocusListener(this);

    private TextWatcher textWatcher = new TagsTextWatcher(this);

    private View.OnKeyListener keyListener = new TagsKeyListener(this);

    private TextView.OnEditorActionListener editorActionListener = new TagsEditorActionListener(this);

    private Paint paint = new Paint();

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TagsEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    // 将输入框文本转为标签，成功添加时返回 true
    boolean addTag() {
        String inputText = inputEdit.getText().toString();
        boolean updated;
        if (FP.empty(inputText)) {
            updated = false;
        } else if (FP.empty(inputText)) {
            updated = false;
        } else {
            // tagSize is also the child index for the new tag, because the tags occupy indexes 0
            // to tagSize - 1 ahead of the EditText.
            int tagSize = tagViews.size();
            // At the cap, the typed text is cleared instead of being left in the field.
            if (tagSize >= maxTags) {
                inputEdit.setText("");
                pendingText = "";
                if (toast == null) {
                    toast = Toast.makeText(getContext(), "最多填写两个标签哟", Toast.LENGTH_SHORT);
                } else {
                    toast.setText("最多填写两个标签哟");
                }
                toast.show();
                updated = false;
            } else {
                // Over-long input is truncated, e.g. with maxTagLength 5, "abcdefg" becomes
                // "abcde".
                if (inputText.length() > maxTagLength) {
                    inputText = inputText.substring(0, maxTagLength);
                }
                TextView tagView = new TextView(getContext());
                tagView.setTextColor(Color.WHITE);
                tagView.setGravity(Gravity.CENTER);
                tagView.setSingleLine();
                tagView.setMaxLines(1);
                tagView.setMaxEms(maxTagLength);
                tagView.setBackgroundResource(R.drawable.bg_textview_check);
                tagView.setPadding(10, 0, 10, 0);
                tagView.setText(inputText);
                measureTagWidth(inputText);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 10, 0);
                tagView.setLayoutParams(params);
                addView(tagView, tagSize, tagView.getLayoutParams());
                tagViews.add(tagView);
                inputEdit.setText("");
                pendingText = "";
                if (tagViews.size() > 0) {
                    inputEdit.setHint("");
                }
                updated = true;
            }
        }
        return updated;
    }

    // 删除键处理：输入框已空时移除最后一个标签，移除时返回 true
    boolean removeLastTag() {
        boolean updated = false;
        // A non-empty pendingText means this delete removed a character, so the method only syncs
        // pendingText; e.g. with "a" typed, the first delete sets it to "", and only the next
        // delete on the empty field removes a tag.
        if (!FP.empty(pendingText)) {
            pendingText = inputEdit.getText().toString();
        } else {
            int tagSize = tagViews.size();
            if (tagSize > 0) {
                // The tag is removed from the list and from the layout in one step, so the two
                // stay in step.
                removeView(tagViews.remove(tagSize - 1));
                if (tagViews.size() <= 0) {
                    inputEdit.setHint(hintText);
                }
                updated = true;
            }
        }
        return updated;
    }

    /**
     * Builds the single EditText and adds it as the last child; tags added later are inserted
     * before it.
     */
    private void initViews(Context context) {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.LEFT | Gravity.CENTER);
        inputEdit = new EditText(context);
        inputEdit.setTextColor(Color.WHITE);
        inputEdit.setPadding(0, 0, 0, 0);
        // The text size is given in dip, so it scales with screen density.
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.inputTextSize);
        inputEdit.setGravity(Gravity.CENTER_VERTICAL);
        inputEdit.setBackground(null);
        inputEdit.setMaxEms(maxTagLength);
        inputEdit.setSingleLine();
        inputEdit.setMaxLines(1);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEdit.setOnEditorActionListener(editorActionListener);
        inputEdit.setOnKeyListener(keyListener);
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnFocusChangeListener(focusListener);
        inputEdit.setHint(this.hintText);
        inputEdit.setText("");
        inputEdit.requestFocus();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        inputEdit.setLayoutParams(params);
        addView(inputEdit, params);
    }

    /**
     * Adds up each character's width times density, rounded up, then takes 1.5 times the total;
     * e.g. widths 7 and 8 at density 2 give 14 + 16 = 30, then 45, and empty text gives 0.
     */
    private int measureTagWidth(String text) {
        int width = 0;
        if (!FP.empty(text)) {
            int length = text.length();

            float ft = ListViewUtils.getDisplayMetrics(getContext()).density;
            int tmp = 0;
            float[] wds = new float[length];
            paint.getTextWidths(text, wds);
            for (int n = 0; n < length; n++) {
                tmp = tmp + (int) Math.ceil(wds[n] * ft);
            }
            width = (int) (tmp * 1.5f);
        }
        return width;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The toast is cancelled and dropped, and the hint is restored, so a view attached again
        // starts with no tags and no pending message.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Tag views are removed from the layout along with the tracking list.
        for (TextView tagView : tagViews) {
            removeView(tagView);
        }
        tagViews.clear();
        inputEdit.setHint(hintText);
    }

}
