package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.ResultPassword;

/**
 * Guest login: params[0] is the AccountManager. The result goes to the chooser unless a newer
 * task has replaced this one.
 */
class QuickLoginTask extends AsyncTask {
    final LoginActivity activity;

    QuickLoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Runs on the worker thread.
        return ((AccountManager) params[0]).quickLogin();
    }

    @Override
    protected void onPostExecute(Object result) {
        // A result from a task that has been replaced is dropped, so only the latest login reaches
        // the screen.
        if (activity.isCurrentTask(this)) {
            LoginActivity.onQuickLoginResult(activity, (ResultPassword) result);
        }
    }
}
