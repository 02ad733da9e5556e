/*
 * Keeps an EasyClearEditText's clear icon in step with its content by passing the field's text
 * length after every edit.
 */
package com.yy.ent.mobile.ui.discover;

import android.text.Editable;
import android.text.TextWatcher;

final class EasyClearTextWatcher implements TextWatcher {

    final EasyClearEditText editText;

    EasyClearTextWatcher(EasyClearEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // afterTextChanged runs once the edit is applied, so this is the final length, which is 0
        // when the field has just been cleared.
        editText.updateClearIcon(s.length());
    }
}
