/*
 * Sends a password update by email on a background thread. When the update succeeds, it hands the
 * new password and account back to the caller and closes the screens of the find-password flow.
 * execute() must get two Strings, which requestUpdate passes in that order to
 * updatePasswordByEmail. onPostExecute casts the result on the main thread and routes it to
 * onUpdateResult.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.ResultRegister;

class FindAccountTask extends AsyncTask {
    final FindActivity activity;
    final LoadingDialog progressDialog;
    /**
     * Not sent in the request; it is only copied into the result intent under "password".
     */
    final String password;

    FindAccountTask(FindActivity activity, LoadingDialog progressDialog, String password) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.password = password;
    }

    protected ResultRegister requestUpdate(Object[] params) {
        return SdkApiClient.getInstance(this.activity.getBaseContext()).updatePasswordByEmail((String) params[0], (String) params[1]);
    }

    protected void onUpdateResult(ResultRegister result) {
        // Dismissed before branching so the loading dialog closes on both success and failure.
        this.progressDialog.dismiss();
        if (result.isSuccess()) {
            Intent intent = new Intent();
            intent.putExtra("password", this.password);
            intent.putExtra("account", result.account);
            this.activity.setResult(Activity.RESULT_OK, intent);
            FindActivity.broadcastNewPassword(this.activity, intent);
            this.activity.finish();
            this.activity.closeActivity(EmailAddressInputActivity.class);
            this.activity.closeActivity(ChooseBindWayActivity.class);
            this.activity.closeActivity(ResetToInputAccountActivity.class);
            return;
        }
        // On failure the activity stays open and only a toast is shown.
        this.activity.showToast(this.activity.getResources().getString(R.string.jar_find_fail));
    }

    protected Object doInBackground(Object[] params) {
        return requestUpdate(params);
    }

    protected void onPostExecute(Object result) {
        onUpdateResult((ResultRegister) result);
    }
}
