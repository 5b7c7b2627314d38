package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.AccountSaver;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.ResultLogin;

/**
 * Account and password login: params are the SdkApiClient, the account and the password. A
 * successful login keeps the password with the account, so the account is offered with it next
 * time.
 */
class ReLoginTask extends AsyncTask {
    final LoginCommonActivity activity;

    ReLoginTask(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        ResultLogin result = ((SdkApiClient) params[0]).loginByAccount((String) params[1], (String) params[2]);
        // A null result counts as failure. Saving happens on the worker thread, before the result
        // reaches the screen.
        if (result != null && result.isSuccess()) {
            AccountSaver.save(activity.getApplicationContext(), (String) params[1], (String) params[2]);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is passed on as is, null included.
        LoginCommonActivity.onAccountLoginResult(activity, (ResultLogin) result);
    }
}
