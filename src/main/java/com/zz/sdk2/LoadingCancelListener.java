/*
 * Ties the wait dialog to the stored loginTask: a cancel stops that task, interrupting its thread.
 * When no task is stored, cancelling does nothing more.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

/**
 * Cancelling the account login's wait dialog cancels the login.
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final LoginCommonActivity activity;

    LoadingCancelListener(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.loginTask != null) {
            activity.loginTask.cancel(true);
        }
    }
}
