/*
 * Reads the account and password fields, validates them, then registers on a background task
 * started through LoginPhoneActivity.showWait. The task saves the account and password on the
 * worker thread, and onPostExecute then dismisses the wait and either returns to the caller or
 * shows the failure. When the starter passes "needPermit" as true, a permission prompt is shown as
 * the screen opens.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.AccountSaver;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.widget.PermitPrompt;

/**
 * Account registration: account and password. A successful registration keeps the password with
 * the account and answers RESULT_OK with the ResultRegister in "result" and the password in
 * "password".
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView accountInput;
    private TextView passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zzsdk2_lg_register);
        accountInput = (TextView) findViewById(R.id.com_zzsdk2_lg_et_account);
        passwordInput = (TextView) findViewById(R.id.com_zzsdk2_lg_et_password);
        findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_lg_bt_commit).setOnClickListener(this);
        // The extra defaults to false, so the prompt appears only when the starter asks for it.
        if (getIntent().getBooleanExtra("needPermit", false)) {
            PermitPrompt.show(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores every click, the back button included, while isBusy() returns true.
        if (isBusy()) {
            return;
        }
        if (v.getId() == R.id.com_zzsdk2_bt_title_back) {
            finish();
        } else if (v.getId() == R.id.com_zzsdk2_lg_bt_commit) {
            // Both values are trimmed, so surrounding spaces never reach the server, the saved
            // account or the returned password.
            final String account = accountInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // Each check returns 0 when the value is valid, otherwise a message id. The password
            // is checked only after the account passes, so the toast names the first problem
            // found.
            int err = checkAccount(account);
            if (err == 0) {
                err = checkPassword(password);
            }
            if (err != 0) {
                showToast(err);
                return;
            }
            // The application context, not the activity, is what the worker thread passes to the
            // client and to AccountSaver.
            final Context ctx = getApplicationContext();
            LoginPhoneActivity.showWait(this, new AsyncTask<Void, Void, ResultRegister>() {
                @Override
                protected ResultRegister doInBackground(Void... params) {
                    ResultRegister result = AccountManager.getLoginClient(ctx).registerByAccount(account, password, null);
                    // Saving happens before onPostExecute, so the account is already stored when
                    // the caller receives RESULT_OK.
                    if (result.isSuccess()) {
                        AccountSaver.save(ctx, account, password);
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(ResultRegister result) {
                    // The wait is dismissed before either outcome is shown.
                    dismissLoading();
                    if (result.isSuccess()) {
                        Intent data = new Intent();
                        data.putExtra("result", result);
                        data.putExtra("password", password);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        LoginPhoneActivity.showFailure(RegisterActivity.this, result, R.string.com_zzsdk2_lg_err_request);
                    }
                }
            });
        }
    }
}
