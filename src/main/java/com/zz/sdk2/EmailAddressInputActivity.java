/*
 * Collects one email address and sends it down one of two paths chosen by the "type" extra. Any
 * value other than 2, including a missing extra read as 0, forwards the account and address to
 * FindActivity with no server call here. Type 2 submits the address with the token through
 * submitEmail in a tracked AsyncTask behind a loading dialog, then finishes on success or stays
 * open for another try.
 */
package com.zz.sdk2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.FeedbackResult;

/**
 * Asks for an email address. With "type" 2 (after a login without a contact email) the address is
 * submitted for the account of "token"; otherwise it is the recovery address of "account" and
 * FindActivity resets the password with it.
 */
public class EmailAddressInputActivity extends BaseActivity implements View.OnClickListener {
    private TextView emailView;
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zzsdk2_acc_email_input);
        emailView = (TextView) findViewById(R.id.com_zzsdk2_acc_et_email);
        findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_acc_bt_commit).setOnClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.com_zzsdk2_bt_title_back) {
            finish();
            return;
        }
        String email = emailView.getText().toString().trim();
        // Only the trimmed text is checked and sent, so an address of nothing but spaces counts as
        // empty.
        if (email.length() == 0) {
            showToast(R.string.com_zzsdk2_acc_err_email_empty);
            return;
        }
        if (getIntent().getIntExtra("type", 0) != 2) {
            Intent intent = new Intent(this, FindActivity.class);
            intent.putExtra("account", getIntent().getStringExtra("account"));
            intent.putExtra("email", email);
            startActivity(intent);
            // The recovery path leaves this screen open beneath FindActivity.
            return;
        }
        loading = new LoadingDialog(this, getString(R.string.jar_loading_tip));
        loading.show();
        track(loading);
        // Params go in as token then email, matching params[0] and params[1] in the submitEmail
        // call.
        AsyncTask task = new AsyncTask<String, Void, FeedbackResult>() {
            protected FeedbackResult doInBackground(String... params) {
                return SdkApiClient.getInstance(getBaseContext()).submitEmail(params[0], params[1]);
            }

            protected void onPostExecute(FeedbackResult result) {
                // The loading dialog is dismissed before either outcome, so a failure leaves the
                // form usable for a retry.
                loading.dismiss();
                if (result != null && result.isSuccess()) {
                    showToast(R.string.com_zzsdk2_acc_email_ok);
                    finish();
                } else {
                    showToast(R.string.com_zzsdk2_acc_err_failed);
                }
            }
        }.execute(getIntent().getStringExtra("token"), email);
        track(task);
    }
}
