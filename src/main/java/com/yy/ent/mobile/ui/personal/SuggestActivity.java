/*
 * Collects feedback text, checks and normalizes it, and hands it to the injected FeedbackService.
 * A loading dialog stays up until the result arrives through the "feed_back_cb" UI handler. The
 * title bar's back button hides the keyboard and closes the screen, and its right-hand view starts
 * the submission. On success the result handler shows a toast and finishes the activity, and on
 * failure it shows an error toast and leaves the text in place.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yy.ent.cherry.dispatch.UIHandler;
import com.yy.ent.cherry.ext.util.ImeUtil;
import com.yy.ent.cherry.ext.util.NetworkUtils;
import com.yy.ent.cherry.ioc.event.ContentView;
import com.yy.ent.cherry.ioc.event.ViewInject;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.mobile.service.FeedbackService;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.base.ShowSimpleTitleBar;
import com.yy.ent.show.ui.R;

@ContentView(R.layout.activity_suggest)
public class SuggestActivity extends ShowActivity {
    @Inject
    private FeedbackService feedbackService;
    @ViewInject(R.id.title_bar)
    private ShowSimpleTitleBar titleBar;
    @ViewInject(R.id.edt_suggest)
    private EditText edtSuggest;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitlte(this.getString(R.string.str_feedback_page_title), getResources().getColor(R.color.color_black));
        titleBar.setLeftBtn(R.drawable.btn_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden only while the activity is not finishing. Any failure is
                // logged, so finish() still runs.
                if (checkActivityValid()) {
                    try {
                        ImeUtil.hideIME(SuggestActivity.this);
                    } catch (Throwable e) {
                        MLog.error(this, e);
                    }
                }
                SuggestActivity.this.finish();
            }
        });
        titleBar.setRightLayout(R.layout.layout_title_right_view);
        // title_right exists only after setRightLayout has inflated the right layout, so this
        // lookup must come after that call.
        View view = titleBar.findViewById(R.id.title_right);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSuggest();
            }
        });
    }

    /**
     * The checks run in order: network, then the view and activity state, then the text itself.
     * Each failed check returns early without showing the loading dialog.
     */
    private void submitSuggest() {
        if (!checkNetToast()) {
            return;
        }
        if (null == edtSuggest || !checkActivityValid()) {
            return;
        }
        String suggest_txt = edtSuggest.getText().toString();
        // Trimming happens before the length checks, so "  hi  " counts as 2 characters and is
        // rejected as too short.
        suggest_txt = suggest_txt.trim();
        MLog.debug(this, "suggest_txt =" + (null == suggest_txt ? "null" : suggest_txt));
        if (!TextUtils.isEmpty(suggest_txt) && null != suggest_txt) {
            // Line breaks become spaces one for one, so they still count toward the 5 to 200
            // character limits.
            suggest_txt = suggest_txt.replace('\r', ' ');
            suggest_txt = suggest_txt.replace('\n', ' ');
        }
        if (null == suggest_txt || suggest_txt.length() < 5) {
            toast(getString(R.string.str_input_exceed_min, 5));
            return;
        }
        if (null != suggest_txt && suggest_txt.length() > 200) {
            toast(this.getString(R.string.str_input_exceed_max, 200));
            return;
        }
        // '#' is replaced after the length checks, which leaves the length unchanged.
        suggest_txt = suggest_txt.replace('#', ' ');
        // Any open dialog is dismissed before the loading dialog is shown. The send result comes
        // back later through onSendFeedback.
        getDialogManager().dismissDialog();
        getDialogManager().showLoadingDialog(SuggestActivity.this.getString(R.string.str_uploading_suggest));
        feedbackService.sendFeedback(this, suggest_txt);

    }

    /** 界面未结束时才可操作 */
    protected boolean checkActivityValid() {
        return !isFinishing();
    }

    /** 无网络时提示，返回 false */
    private boolean checkNetToast() {
        boolean available = NetworkUtils.isNetworkStrictlyAvailable(this);
        if (!available) {
            toast(R.string.str_network_not_capable);
        }
        return available;
    }

    /**
     * Returns true only when the input method service exists, the text field is bound, and the
     * service reports that field as active.
     */
    boolean isSoftInputShowing() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && edtSuggest != null && imm.isActive(edtSuggest);
    }

    @UIHandler("feed_back_cb")
    public void onSendFeedback(int ret) {
        // The loading dialog is closed for every result. A ret greater than 0 counts as an error,
        // and 0 or below counts as success, which closes the screen only if it is not already
        // finishing.
        getDialogManager().dismissDialog();
        if (ret > 0) {
            toast(R.string.str_feedback_error);
        } else if(checkActivityValid()){
            toast(R.string.str_feedback_success);
            SuggestActivity.this.finish();
        }
    }
}
