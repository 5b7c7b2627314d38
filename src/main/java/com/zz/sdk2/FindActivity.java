/*
 * Resets a password in two requests that share one wait dialog. onClick validates the new password
 * and starts FindQueryTask to check the account and email pair. onFindResult then either chains
 * FindAccountTask with the stored password or shows why the check failed. Closing the dialog
 * finishes the screen.
 */
package com.zz.sdk2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.ResultRegister;

/**
 * Resets the password of "account" through its bound "email": FindQueryTask checks the pair, then
 * FindAccountTask stores the new password, which goes back to the login form by the broadcast
 * "com.zz.sdk2.FindActivity" (extras "account" and "password").
 */
public class FindActivity extends BaseActivity implements View.OnClickListener {
    private ClosableDialog dialog;
    private TextView passwordView;
    private TextView passwordConfirmView;
    private LoadingDialog loading;
    private String account;
    private String email;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        email = getIntent().getStringExtra("email");

        dialog = new ClosableDialog(this);
        dialog.setContentView(R.layout.com_zzsdk2_acc_find);
        dialog.setOnCloseListener(new FindCloseListener(this));
        dialog.setOnKeyListener(new FindKeyListener(this));
        ((TextView) dialog.findViewById(R.id.com_zzsdk2_acc_tv_email)).setText(email);
        passwordView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_password);
        passwordConfirmView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_password_confirm);
        dialog.findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(new FindActivityBackListener(this));
        setClickListener(dialog, R.id.com_zzsdk2_acc_bt_commit, this);
        track(dialog);
        dialog.show();
    }

    // 供同包的 FindAccountTask 调用: 新密码经广播回到登录界面
    static void broadcastNewPassword(FindActivity activity, Intent result) {
        // The action is the same string ForgetPasswordActivity uses, so one receiver on the login
        // form handles both reset paths. setPackage limits delivery to this app's own package.
        Intent intent = new Intent("com.zz.sdk2.FindActivity");
        intent.setPackage(activity.getPackageName());
        // Account and password are read from the task's result intent, not from this activity's
        // fields.
        intent.putExtra("account", result.getStringExtra("account"));
        intent.putExtra("password", result.getStringExtra("password"));
        activity.sendBroadcast(intent);
    }

    public void onClick(View v) {
        String pwd = passwordView.getText().toString().trim();
        // 0 means no error; any other value is a string resource id shown as a toast. The checks
        // run in order: empty password, mismatch with the confirmation, then checkPassword's own
        // rules.
        int err = 0;
        if (pwd.length() == 0) {
            err = R.string.com_zzsdk2_err_password_empty;
        } else if (!pwd.equals(passwordConfirmView.getText().toString().trim())) {
            err = R.string.com_zzsdk2_err_password_confirm;
        } else {
            err = checkPassword(pwd);
        }
        if (err != 0) {
            showToast(err);
            return;
        }
        // Kept so onFindResult can hand the same password to the second task after the check
        // returns.
        password = pwd;
        loading = new LoadingDialog(this, getString(R.string.jar_loading_tip));
        loading.show();
        track(loading);
        AsyncTask task = new FindQueryTask(this);
        track(task);
        // After the manager, the task receives account and email, then two nulls.
        task.execute(AccountManager.getInstance(getBaseContext()), account, email, null, null);
    }

    void onFindResult(ResultRegister result) {
        if (result != null && result.isSuccess()) {
            // The second task gets the wait dialog while it is still showing, so the wait
            // continues across both requests and is not dismissed here.
            AsyncTask task = new FindAccountTask(this, loading, password);
            track(task);
            task.execute(email, password);
        } else {
            loading.dismiss();
            // A server answer that is not a success means the account and email don't match. No
            // answer at all is reported as a connection error.
            showToast(result != null && result.hasResponse()
                    ? R.string.com_zzsdk2_acc_err_email_not_match : R.string.com_zzsdk2_err_connect);
        }
    }

    void onDialogClosed() {
        finish();
    }
}
