package com.zz.sdk2;

import android.content.DialogInterface;

/**
 * Cancel listener for the wait dialog shown while the password change runs.
 */
class ModifyDialogListener implements DialogInterface.OnCancelListener {
    final ModifyActivity activity;

    ModifyDialogListener(ModifyActivity activity) {
        this.activity = activity;
    }

    /**
     * A cancelled wait dialog only closes; the request keeps running and its result is still shown.
     */
    public void onCancel(DialogInterface dialog) {
        this.activity.hideLoading();
    }
}
