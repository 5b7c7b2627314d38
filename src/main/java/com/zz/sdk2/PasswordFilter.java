/*
 * Rebuilds each inserted or replaced span of input from only its non-whitespace characters, and
 * leaves the input untouched when the span holds none.
 */
package com.zz.sdk2;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps white space out of the password field.
 */
class PasswordFilter implements InputFilter {
    final LoginCommonActivity activity;

    PasswordFilter(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (!Character.isWhitespace(source.charAt(i))) {
                kept.append(source.charAt(i));
            }
        }
        // Returning null tells Android to accept the span unchanged; pasting "a b" keeps 2 of 3
        // characters, so "ab" is inserted instead.
        return kept.length() == end - start ? null : kept;
    }
}
