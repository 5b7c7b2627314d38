/*
 * Ties the clear button's visibility to whether the account field is empty, checked after each
 * edit.
 */
package com.zz.sdk2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The clear button shows only while the account field holds text.
 */
class AccountTextWatcher implements TextWatcher {
    final LoginCommonActivity activity;

    AccountTextWatcher(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null button is skipped; INVISIBLE rather than GONE keeps the button's space, so the
        // field does not shift as text comes and goes.
        if (activity.deleteButton != null) {
            activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
