/*
 * One class serves two screens: the constructor used sets exactly one of the two fields. onCancel
 * takes loginTask from LoginActivity or pendingTask from LoginCommonActivity and cancels it with
 * interruption when present.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Cancelling a third-party login's wait dialog cancels that login; the screen stays open.
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginActivity loginActivity;
    final LoginCommonActivity commonActivity;

    LoginCancelListener(LoginActivity activity) {
        this.loginActivity = activity;
        this.commonActivity = null;
    }

    LoginCancelListener(LoginCommonActivity activity) {
        this.loginActivity = null;
        this.commonActivity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AsyncTask task = loginActivity != null ? loginActivity.loginTask : commonActivity.pendingTask;
        if (task != null) {
            task.cancel(true);
        }
    }
}
