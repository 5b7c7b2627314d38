/*
 * start builds the launch intent, adding a new-task flag when the context is not an activity.
 * onCreate shows a cancellable wait dialog and fetches the account details for the token on a
 * background task. onUserInfo then opens the binding or unbinding screen, or reports the failure,
 * and finishes this screen either way.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.ResultUserDetail;

/**
 * Loads the details of the account of "token" and opens phone binding (mode 0) or phone unbinding
 * (mode 1) with them as the Serializable extra "userInfo".
 */
public class LoadUserInfoActivity extends BaseActivity implements LoadingDialog.OnCloseListener {
    private LoadingDialog loading;

    public static void start(Context context, String token, int mode) {
        Intent intent = new Intent(context, LoadUserInfoActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("mode", mode);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new LoadingDialog(this, getString(R.string.jar_loading_tip));
        // Cancelling the wait calls onClose, which finishes this screen.
        loading.setCancelCallback(this);
        loading.show();
        track(loading);
        AsyncTask task = new AsyncTask<String, Void, ResultUserDetail>() {
            protected ResultUserDetail doInBackground(String... params) {
                return SdkApiClient.getInstance(getBaseContext()).fetchUserInfo(params[0]);
            }

            protected void onPostExecute(ResultUserDetail result) {
                onUserInfo(result);
            }
        }.execute(getIntent().getStringExtra("token"));
        track(task);
    }

    /** Cancelling the wait leaves the flow. */
    public void onClose() {
        finish();
    }

    private void onUserInfo(ResultUserDetail result) {
        loading.dismiss();
        if (result == null || !result.isSuccess()) {
            showToast(R.string.com_zzsdk2_acc_err_load_user);
        } else {
            // Any mode other than 0 opens unbinding, for example 1 or 2. A missing extra defaults
            // to 0, which opens binding.
            boolean bind = getIntent().getIntExtra("mode", 0) == 0;
            Intent intent = new Intent(this, bind ? BindPhoneTipActivity.class : UnbindByPhoneActivity.class);
            intent.putExtra("userInfo", result);
            // The token is passed on under the key result_code.
            intent.putExtra("result_code", getIntent().getStringExtra("token"));
            startActivity(intent);
        }
        // Runs on both paths, so this screen lives only while the details load.
        finish();
    }
}
