/*
 * Click handler tied to one CommentFragment: any click on its view makes the fragment request the
 * comment list again.
 */
package com.yy.ent.mobile.ui.comment;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {
    final CommentFragment fragment;
    
    CommentClickListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getListCommentReq();
    }
}
