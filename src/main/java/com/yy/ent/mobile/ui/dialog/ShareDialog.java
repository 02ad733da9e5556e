/*
 * Share sheet pinned to the bottom of the screen with five share views. Each view is tied to a
 * fixed index from 0 to 4 in setup order. A tap sends that index to the ShareListener when one is
 * set and then closes the sheet.
 */
package com.yy.ent.mobile.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yy.ent.show.ui.R;

public final class ShareDialog extends Dialog {

    /**
     * Optional; while it is null, a tap only closes the sheet.
     */
    public ShareListener listener = null;
    private View contentView;

    /**
     * Receives the index from 0 to 4 of the tapped view.
     */
    public interface ShareListener {
        void onShare(int type);
    }

    public final void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public ShareDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        contentView = View.inflate(context, R.layout.dialog_shared, null);

        TextView shareSina = (TextView) contentView.findViewById(R.id.dialog_share_sina);
        TextView shareWeixin = (TextView) contentView.findViewById(R.id.dialog_share_weixin);
        TextView shareFriends = (TextView) contentView.findViewById(R.id.dialog_share_friends);
        TextView shareQQ = (TextView) contentView.findViewById(R.id.dialog_share_qq);
        TextView shareZone = (TextView) contentView.findViewById(R.id.dialog_share_qq_zone);

        // The index passed to onShare is this view's position in the sequence, from 0 to 4.
        // Listeners switch on that number, so reordering these lines changes which view each
        // number refers to.
        shareSina.setOnClickListener(createShareClickListener(0));
        shareWeixin.setOnClickListener(createShareClickListener(1));
        shareFriends.setOnClickListener(createShareClickListener(2));
        shareQQ.setOnClickListener(createShareClickListener(3));
        shareZone.setOnClickListener(createShareClickListener(4));

        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The height wraps the content and BOTTOM gravity pins the sheet to the screen's bottom
        // edge. The width is not set here; DialogManager.showSharedDialog sets it to the display
        // width.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogAnimation);

    }

    /**
     * Each call creates a new listener holding its own index.
     */
    private View.OnClickListener createShareClickListener(final int index) {
        return new ShareItemClickListener(this, index);
    }
}
