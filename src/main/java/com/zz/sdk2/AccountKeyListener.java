/*
 * Handles Enter in the account field by passing focus to the password field.
 */
package com.zz.sdk2;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter in the account field moves on to the password field.
 */
class AccountKeyListener implements View.OnKeyListener {
    final LoginCommonActivity activity;

    AccountKeyListener(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed; the key-up and every other key return false and
        // reach the field as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.passwordInput.requestFocus();
            return true;
        }
        return false;
    }
}
