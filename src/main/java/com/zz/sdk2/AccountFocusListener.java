/*
 * Opens the saved-accounts drop-down on focus, but only once the adapter is set and the field is
 * empty.
 */
package com.zz.sdk2;

import android.view.View;

/**
 * An empty account field that gains focus offers the saved accounts.
 */
class AccountFocusListener implements View.OnFocusChangeListener {
    final LoginCommonActivity activity;

    AccountFocusListener(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A null window token means the field is not attached to a window yet, so the drop-down is
        // not shown then.
        if (hasFocus && activity.adapter != null && activity.accountInput.length() == 0
                && activity.accountInput.getWindowToken() != null) {
            activity.accountInput.showDropDown();
        }
    }
}
