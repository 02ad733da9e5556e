/*
 * Handles taps in the comment action popup. Any tap first dismisses the popup, then deletes the
 * chosen comment or switches the input box into reply mode for it.
 */
package com.yy.ent.mobile.ui.comment;

import android.view.View;

import com.yy.ent.show.ui.R;

final class CommentMenuClickListener implements View.OnClickListener {
    final CommentFragment fragment;
    
    CommentMenuClickListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.replyPopup.dismiss();
        int id = v.getId();
        switch (id) {
        case R.id.delete:
            // The delete request pairs the hosting CommentActivity's target id with the id of the
            // comment stored in replyTarget.
            fragment.followService.deleteComment(fragment.getActivity(CommentActivity.class).getTargetId(), 
                    fragment.replyTarget.getId());
            break;
        case R.id.reply:
            fragment.replyMode = 2;
            // The keyboard is hidden and then shown again. The hint becomes a fixed prefix plus
            // the author nickname of replyTarget, and the input takes focus.
            fragment.hideKeyboard();
            fragment.showKeyboard();
            fragment.enInput.setHint("\u56de\u590d:" + fragment.replyTarget.getAuthor_nick());
            fragment.enInput.requestFocus();
            break;
        default:
            break;
        }
    }
}
