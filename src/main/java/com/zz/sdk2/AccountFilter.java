package com.zz.sdk2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps white space and commas out of the account field, so a picked account stays one name
 * (the field's comma tokenizer would otherwise append ", ").
 */
class AccountFilter implements InputFilter {
    final LoginCommonActivity activity;

    AccountFilter(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!Character.isWhitespace(c) && c != ',') {
                kept.append(c);
            }
        }
        // Returning null keeps the typed text unchanged; otherwise the stripped text replaces it.
        // Example: pasting "a b,c" inserts "abc".
        return kept.length() == end - start ? null : kept;
    }
}
