package com.zz.sdk2;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in the account field moves on to the password field.
 */
class AccountEditorActionListener implements TextView.OnEditorActionListener {
    final LoginCommonActivity activity;

    AccountEditorActionListener(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every action key moves focus, whatever its actionId. Returning true stops the keyboard's
        // default action.
        activity.passwordInput.requestFocus();
        return true;
    }
}
