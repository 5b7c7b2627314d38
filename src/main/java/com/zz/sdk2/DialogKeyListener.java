/*
 * Finishes the owning activity on the key-down of back, for either of the two login screens that
 * share this listener.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on a login screen's dialog closes the screen, which reports the cancel.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;

    DialogKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    DialogKeyListener(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.finish();
        }
        // Returning false leaves the key to the dialog's own handling, which still runs after the
        // finish.
        return false;
    }
}
