/*
 * Text watcher for SearchActivity. It shows the clear button while the field has text. After each
 * edit it trims the keyword into the activity's keyword field, then either starts a search for it
 * or returns the screen to its empty state.
 */
package com.yy.ent.mobile.ui.discover;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final SearchActivity outer;

    SearchTextWatcher(SearchActivity outer) {
        this.outer = outer;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // isEmpty also treats null as empty, so the button shows for one or more characters, even
        // a single space.
        if (!TextUtils.isEmpty(s)) {
            outer.inputClear.setVisibility(View.VISIBLE);
        } else {
            outer.inputClear.setVisibility(View.GONE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        outer.keyword = s.toString().trim();
        try {
            while (outer.keyword.startsWith("　")) {// 这里是全角空格
                outer.keyword = outer.keyword.substring(1, outer.keyword.length()).trim();
            }
            while (outer.keyword.endsWith("　")) {
                outer.keyword = outer.keyword.substring(0, outer.keyword.length() - 1)
                        .trim();
            }
        } catch (Exception e) {
            Log.e("exception", "数据越界异常" + e.toString());
        }
        // keyword is never null at this point. Input made only of spaces ends up empty and takes
        // the reset branch.
        if(outer.keyword != null && outer.keyword.length() > 0) {
            Log.d("SearchActivity", "搜索");
            // The old results are dropped before the request is sent, and the adapter is not
            // updated in this branch.
            outer.results.clear();
            outer.searchService.searchMusicInfo(outer.keyword, outer.page);
        } else {
            outer.results.clear();
            // The adapter gets the emptied list, so no stale results stay on screen.
            outer.adapter.setItems(outer.results);
            outer.updateSearchView();
            outer.nullPoint.setVisibility(View.GONE);
            outer.resetSearchState();
        }
    }
}
