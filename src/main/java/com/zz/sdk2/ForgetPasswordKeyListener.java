/*
 * Finishes ForgetPasswordActivity when the back key goes down while its dialog is showing.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ForgetPasswordKeyListener implements DialogInterface.OnKeyListener {
    final ForgetPasswordActivity activity;

    ForgetPasswordKeyListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.finish();
        }
        // Returning false leaves the key unconsumed, so the dialog's own key handling still runs.
        return false;
    }
}
