/*
 * Responds to the back key only on its down event, so one press acts once, and dismisses the
 * dialog before finishing the activity.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the agreement page closes it.
 */
class ProtocolKeyListener implements DialogInterface.OnKeyListener {
    final ProtocolActivity activity;

    ProtocolKeyListener(ProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            dialog.dismiss();
            activity.finish();
        }
        // Returns false even after handling back, so the dialog's own key processing still
        // receives the event.
        return false;
    }
}
