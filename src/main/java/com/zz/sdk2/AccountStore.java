package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.FeedbackResult;

/**
 * Changes the password on the server: params are the AccountManager, the account, the old and the
 * new password. The result goes to ModifyActivity.handleResult.
 */
class AccountStore extends AsyncTask {
    final ModifyActivity activity;

    AccountStore(ModifyActivity activity) {
        this.activity = activity;
    }

    /**
     * This is a raw AsyncTask, so params are untyped. A wrong order only fails at the casts in the
     * background.
     */
    protected Object doInBackground(Object[] params) {
        return ((AccountManager) params[0]).modifyPassword((String) params[1], (String) params[2], (String) params[3]);
    }

    protected void onPostExecute(Object result) {
        // Runs on the main thread once the background call returns, and only if the task was not
        // cancelled.
        ModifyActivity.deliverModifyResult(this.activity, (FeedbackResult) result);
    }
}
