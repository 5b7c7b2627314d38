package com.zz.sdk2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UnbindByPhoneKeyListener implements DialogInterface.OnKeyListener {
    final UnbindByPhoneActivity activity;

    UnbindByPhoneKeyListener(UnbindByPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is not cancelable, so the back key (on key down) closes the activity here.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only key down acts, so the key up of the same press does nothing.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            this.activity.finish();
            // true consumes the key, so the default back handling does not also run.
            return true;
        }
        return false;
    }
}
