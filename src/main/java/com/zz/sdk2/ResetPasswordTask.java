/*
 * Performs a password reset in the background and hands the result to ForgetPasswordActivity.
 * execute() must receive an AccountManager followed by three Strings, in the order resetPassword
 * takes them. onResetResult forwards the result only while the activity still reports this task as
 * its current one, so results from a task that has since been replaced are dropped.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.ResultResetPassword;

class ResetPasswordTask extends AsyncTask {
    final ForgetPasswordActivity activity;

    ResetPasswordTask(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    protected ResultResetPassword requestReset(Object[] params) {
        return ((AccountManager) params[0]).resetPassword((String) params[1], (String) params[2], (String) params[3]);
    }

    protected void onResetResult(ResultResetPassword result) {
        if (this.activity.isCurrentTask(this)) {
            ForgetPasswordActivity.deliverResetResult(this.activity, result);
        }
    }

    protected Object doInBackground(Object[] params) {
        return requestReset(params);
    }

    protected void onPostExecute(Object result) {
        onResetResult((ResultResetPassword) result);
    }
}
