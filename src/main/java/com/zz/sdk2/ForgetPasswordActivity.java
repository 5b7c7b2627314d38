/*
 * Resets a password with a code sent by phone, inside a dialog that back does not cancel. The
 * get-code and commit buttons both need a region and a phone. Get-code calls
 * AccountManager.findAccount on a background task. Commit validates the code and password, then
 * runs ResetPasswordTask, whose answer reaches handleResetResult through deliverResetResult. On
 * success the new password is broadcast and also set as this screen's result, and the reset flow's
 * screens are closed.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultResetPassword;

/**
 * Resets the password of "account" with a code sent to the bound phone. The new password goes back
 * to the login form by the broadcast "com.zz.sdk2.FindActivity", as FindActivity does.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Dialog dialog;
    private TextView regionView;
    private TextView phoneView;
    private TextView codeView;
    private TextView passwordView;
    private LoadingDialog loading;
    /**
     * Set only while a reset request runs, so cancelTask can stop it; handleResetResult clears it
     * when the answer arrives.
     */
    private AsyncTask resetTask;
    private String account;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.com_zzsdk2_acc_phone_code);
        // The dialog is not cancellable, so back does not dismiss it; key events go to
        // ForgetPasswordKeyListener instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new ForgetPasswordKeyListener(this));
        regionView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_region);
        phoneView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_phone);
        codeView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_code);
        passwordView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_password);
        setClickListener(dialog, R.id.com_zzsdk2_bt_title_back, this);
        setClickListener(dialog, R.id.com_zzsdk2_acc_bt_get_code, this);
        setClickListener(dialog, R.id.com_zzsdk2_acc_bt_commit, this);
        track(dialog);
        dialog.show();
    }

    // 供同包的 ResetPasswordTask 调用私有方法
    static void deliverResetResult(ForgetPasswordActivity activity, ResultResetPassword result) {
        activity.handleResetResult(result);
    }

    /**
     * Does nothing when no reset is pending. cancel(true) also interrupts the worker thread, and
     * the field is cleared so a second call does nothing.
     */
    void cancelTask() {
        if (resetTask != null) {
            resetTask.cancel(true);
            resetTask = null;
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.com_zzsdk2_bt_title_back) {
            finish();
            return;
        }
        String region = regionView.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        // Both get-code and commit need a region and a phone, so this check runs before the two
        // are told apart.
        if (region.length() == 0 || phone.length() == 0) {
            showToast(R.string.com_zzsdk2_acc_err_phone_empty);
        } else if (id == R.id.com_zzsdk2_acc_bt_get_code) {
            requestCode(region, phone);
        } else if (id == R.id.com_zzsdk2_acc_bt_commit) {
            String code = codeView.getText().toString().trim();
            String pwd = passwordView.getText().toString().trim();
            // The checks are chained: an empty code is reported before an empty password, and only
            // a filled password reaches checkPassword. 0 means both are valid.
            int err = code.length() == 0 ? R.string.jar_hint_please_input_verification_code
                    : pwd.length() == 0 ? R.string.com_zzsdk2_err_password_empty : checkPassword(pwd);
            if (err != 0) {
                showToast(err);
                return;
            }
            // Stored for the broadcast in handleResetResult, which does not read the password from
            // the task's result.
            password = pwd;
            loading = new LoadingDialog(this, getString(R.string.jar_loading_tip));
            loading.setCancelCallback(new ForgetPasswordDialogCallback(this));
            loading.show();
            track(loading);
            resetTask = new ResetPasswordTask(this);
            track(resetTask);
            // the area code is the one the code was requested with (AccountManager.findAccount)
            resetTask.execute(AccountManager.getInstance(getBaseContext()), phone, pwd, code);
        }
    }

    private void requestCode(String region, String phone) {
        AsyncTask task = new AsyncTask<String, Void, FeedbackResult>() {
            protected FeedbackResult doInBackground(String... params) {
                // The email slot is null, and region and phone come from execute's arguments in
                // that order.
                return AccountManager.getInstance(getBaseContext()).findAccount(account, null, params[0], params[1]);
            }

            protected void onPostExecute(FeedbackResult result) {
                // Only the outcome is shown; either way the form stays as it was.
                showToast(result != null && result.isSuccess()
                        ? R.string.com_zzsdk2_acc_code_sent : R.string.com_zzsdk2_acc_err_failed);
            }
        }.execute(region, phone);
        track(task);
    }

    private void handleResetResult(ResultResetPassword result) {
        // Cleared first, so a later cancelTask finds nothing to cancel.
        resetTask = null;
        loading.dismiss();
        // A server answer that is not a success is shown as a wrong code. No answer at all is
        // shown as a connection error. The form stays open in both cases.
        if (result == null || !result.isSuccess()) {
            showToast(result != null && result.hasResponse()
                    ? R.string.com_zzsdk2_acc_err_code : R.string.com_zzsdk2_err_connect);
            return;
        }
        Intent intent = new Intent("com.zz.sdk2.FindActivity");
        intent.setPackage(getPackageName());
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        sendBroadcast(intent);
        // A copy of the broadcast intent carries the same account and password back to whoever
        // started this screen.
        setResult(RESULT_OK, new Intent(intent));
        new ForgetPasswordThread(this, "account-refresh").start();
        showToast(R.string.com_zzsdk2_acc_reset_ok);
        finish();
        // Together with finish, these calls close the other screens of the reset flow as well.
        closeActivity(ChooseBindWayActivity.class);
        closeActivity(ResetToInputAccountActivity.class);
    }
}
