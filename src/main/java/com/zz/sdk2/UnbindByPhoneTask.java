/*
 * On a worker thread, sends params[0] as the code and the intent's "result_code" extra as the
 * token to unbindTelephone. On the UI thread it then dismisses the given loading dialog and
 * handles the outcome. Success publishes a bind-state intent through LoginStore, toasts, closes
 * the activity's dialog and finishes the activity; failure only toasts, leaving the screen open
 * for another attempt.
 */
package com.zz.sdk2;

import android.content.Intent;
import android.os.AsyncTask;

import com.zz.sdk2.login.LoginStore;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.FeedbackResult;

/**
 * Unbinds the phone with the verification code (params[0]) for the account whose access token
 * LoadUserInfoActivity handed on as "result_code"; dismisses the loading dialog when done.
 */
class UnbindByPhoneTask extends AsyncTask<String, Void, FeedbackResult> {
    final UnbindByPhoneActivity activity;
    final String code;
    final LoadingDialog progressDialog;

    UnbindByPhoneTask(UnbindByPhoneActivity activity, String code, LoadingDialog progressDialog) {
        this.activity = activity;
        this.code = code;
        this.progressDialog = progressDialog;
    }

    protected FeedbackResult doInBackground(String... params) {
        // The token is read from the intent each time the task runs; it is null if the extra is
        // absent.
        String token = this.activity.getIntent().getStringExtra("result_code");
        return SdkApiClient.getInstance(this.activity.getBaseContext()).unbindTelephone(params[0], token);
    }

    protected void onPostExecute(FeedbackResult result) {
        this.progressDialog.dismiss();
        // A null result is treated like a failed one.
        if (result != null && result.isSuccess()) {
            Intent state = new Intent();
            // Both "state" and "state_tel" are set to 0 in the intent passed to
            // LoginStore.notifyBindState.
            state.putExtra("state", 0);
            state.putExtra("state_tel", 0);
            LoginStore.notifyBindState(state);
            this.activity.showToast(this.activity.getString(R.string.com_zzsdk2_acc_unbind_ok));
            this.activity.dialog.dismiss();
            this.activity.finish();
        } else {
            // A result that has a server response shows the code error text; a null result, or one
            // without a response, shows the connection error text.
            this.activity.showToast(this.activity.getString(result != null && result.hasResponse()
                    ? R.string.com_zzsdk2_acc_err_code : R.string.com_zzsdk2_err_connect));
        }
    }
}
