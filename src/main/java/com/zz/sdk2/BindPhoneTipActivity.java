/*
 * Shows a bind-phone dialog over the activity and drives two server calls from it. Get code sends
 * region and phone to getBindVerifyCode; commit also needs the typed code and sends it with the
 * access token to bindTelephone. Both calls run in a tracked AsyncTask and end in onResult, which
 * on a successful bind tells the bind-state listener and closes the screen. Cancelling the dialog
 * or tapping its back button finishes the activity.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zz.sdk2.login.LoginStore;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.FeedbackResult;

/**
 * Binds a phone to the account whose access token is the extra "result_code": region code and
 * phone, a code from getBindVerifyCode, then bindTelephone.
 */
public class BindPhoneTipActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener {
    private Dialog dialog;
    private TextView regionView;
    private TextView phoneView;
    private TextView codeView;
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.com_zzsdk2_acc_phone_code);
        dialog.setOnCancelListener(this);
        ((TextView) dialog.findViewById(R.id.com_zzsdk2_acc_tv_title)).setText(R.string.com_zzsdk2_acc_title_bind_phone);
        // The shared phone-code layout also holds a password field, hidden here because binding
        // needs none.
        dialog.findViewById(R.id.com_zzsdk2_acc_et_password).setVisibility(View.GONE);
        regionView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_region);
        phoneView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_phone);
        codeView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_code);
        setClickListener(dialog, R.id.com_zzsdk2_bt_title_back, this);
        setClickListener(dialog, R.id.com_zzsdk2_acc_bt_get_code, this);
        setClickListener(dialog, R.id.com_zzsdk2_acc_bt_commit, this);
        // Tracking the dialog lets onDestroy dismiss it together with the activity.
        track(dialog);
        dialog.show();
    }

    public void onCancel(DialogInterface d) {
        finish();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.com_zzsdk2_bt_title_back) {
            finish();
            return;
        }
        // All three fields are read for either button, but the code is checked only for commit.
        final String region = regionView.getText().toString().trim();
        final String phone = phoneView.getText().toString().trim();
        final String code = codeView.getText().toString().trim();
        final boolean bind = id == R.id.com_zzsdk2_acc_bt_commit;
        if (region.length() == 0 || phone.length() == 0) {
            showToast(R.string.com_zzsdk2_acc_err_phone_empty);
            return;
        }
        if (bind && code.length() == 0) {
            showToast(R.string.jar_hint_please_input_verification_code);
            return;
        }
        // The token is read from the launching intent at click time and is sent only by a bind.
        final String token = getIntent().getStringExtra("result_code");
        // Only a bind shows a loading dialog; requesting a code runs without one, which is why
        // onResult dismisses loading only on the bind path.
        if (bind) {
            loading = new LoadingDialog(this, getString(R.string.jar_loading_tip));
            loading.show();
            track(loading);
        }
        AsyncTask task = new AsyncTask<Object, Void, FeedbackResult>() {
            protected FeedbackResult doInBackground(Object... params) {
                SdkApiClient api = SdkApiClient.getInstance(getBaseContext());
                return bind ? api.bindTelephone(region, phone, code, token) : api.getBindVerifyCode(region, phone);
            }

            protected void onPostExecute(FeedbackResult result) {
                onResult(bind, result);
            }
        }.execute();
        // Tracked so onDestroy cancels the request if the screen closes first.
        track(task);
    }

    /**
     * Get-code results only toast; a failed bind that has a server response is taken as a wrong
     * code, and one without a response as a connection failure.
     */
    private void onResult(boolean bind, FeedbackResult result) {
        boolean ok = result != null && result.isSuccess();
        if (!bind) {
            showToast(ok ? R.string.com_zzsdk2_acc_code_sent : R.string.com_zzsdk2_acc_err_failed);
            return;
        }
        loading.dismiss();
        if (ok) {
            // the game's bind-state listener (SDKManager.setOnBindStateListener) learns the new state
            Intent state = new Intent();
            state.putExtra("state", 0);
            state.putExtra("state_tel", 1);
            LoginStore.notifyBindState(state);
            showToast(R.string.com_zzsdk2_acc_bind_ok);
            finish();
        } else {
            showToast(result != null && result.hasResponse()
                    ? R.string.com_zzsdk2_acc_err_code : R.string.com_zzsdk2_err_connect);
        }
    }
}
