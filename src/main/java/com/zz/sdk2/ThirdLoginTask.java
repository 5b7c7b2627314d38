package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.ResultPassword;

/**
 * Login with a provider's code: params are the AccountManager, the code and the LoginMode, whose
 * ordinal is the login type. The mode comes back with the result.
 */
class ThirdLoginTask extends AsyncTask {
    final LoginActivity activity;
    LoginActivity.LoginMode mode;

    ThirdLoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        mode = (LoginActivity.LoginMode) params[2];
        // ordinal() ties the login type to the order LoginMode declares its values; reordering
        // them changes the type sent.
        return ((AccountManager) params[0]).thirdLogin((String) params[1], mode.ordinal());
    }

    @Override
    protected void onPostExecute(Object result) {
        // A result from a task that has been replaced is dropped.
        if (activity.isCurrentTask(this)) {
            LoginActivity.onThirdLoginResult(activity, (ResultPassword) result, mode);
        }
    }
}
