/*
 * Drives phone registration from a single click handler. The region view shows a dialling code and
 * opens RegionActivity for a result. The get-code button asks the server to send a verification
 * code, and commit registers with region, phone, code and password. Both requests run as tasks
 * passed to LoginPhoneActivity.showWait. Their onPostExecute dismisses the wait, then either
 * toasts or finishes, or hands the failure to LoginPhoneActivity.showFailure. When "needPermit" is
 * true, a permission prompt is shown as the screen opens.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultRegister;
import com.zz.sdk2.widget.PermitPrompt;

/**
 * Phone registration: the region's dialling code (picked in RegionActivity), the phone, the
 * verification code the server sends to it and a password. A successful registration answers
 * RESULT_OK with the ResultRegister in "result" and the password in "password".
 */
public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView regionView;
    private TextView phoneInput;
    private TextView codeInput;
    private TextView passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zzsdk2_lg_register_phone);
        regionView = (TextView) findViewById(R.id.com_zzsdk2_lg_tv_region);
        phoneInput = (TextView) findViewById(R.id.com_zzsdk2_lg_et_phone);
        codeInput = (TextView) findViewById(R.id.com_zzsdk2_lg_et_code);
        passwordInput = (TextView) findViewById(R.id.com_zzsdk2_lg_et_password);
        // The region text starts as LoginPhoneActivity.defaultRegion and is sent unchanged as the
        // area code in both requests.
        regionView.setText(LoginPhoneActivity.defaultRegion(this));
        regionView.setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_lg_bt_get_code).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_lg_bt_commit).setOnClickListener(this);
        if (getIntent().getBooleanExtra("needPermit", false)) {
            PermitPrompt.show(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, including back and the region picker, is ignored while isBusy() returns
        // true.
        if (isBusy()) {
            return;
        }
        // All four values are read before the clicked view is known, and the tasks capture them as
        // final locals.
        final String areaCode = regionView.getText().toString();
        final String phone = phoneInput.getText().toString().trim();
        final String code = codeInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        final Context ctx = getApplicationContext();
        // The order of branches matters. Back and the region picker need no phone, but get code
        // and commit both require one, so an empty phone shows the same toast for either button.
        if (v.getId() == R.id.com_zzsdk2_bt_title_back) {
            finish();
        } else if (v.getId() == R.id.com_zzsdk2_lg_tv_region) {
            // The picked code comes back in onActivityResult under REQUEST_REGION.
            startActivityForResult(new Intent(this, RegionActivity.class), LoginPhoneActivity.REQUEST_REGION);
        } else if (phone.length() == 0) {
            showToast(R.string.com_zzsdk2_lg_err_phone_empty);
        } else if (v.getId() == R.id.com_zzsdk2_lg_bt_get_code) {
            LoginPhoneActivity.showWait(this, new AsyncTask<Void, Void, FeedbackResult>() {
                @Override
                protected FeedbackResult doInBackground(Void... params) {
                    return AccountManager.getLoginClient(ctx).getRegVerifyCode(areaCode, phone, null);
                }

                @Override
                protected void onPostExecute(FeedbackResult result) {
                    dismissLoading();
                    // Success only confirms with a toast and leaves every field as it is.
                    if (result.isSuccess()) {
                        showToast(R.string.com_zzsdk2_lg_code_sent);
                    } else {
                        LoginPhoneActivity.showFailure(RegisterPhoneActivity.this, result, R.string.com_zzsdk2_lg_err_request);
                    }
                }
            });
        } else if (v.getId() == R.id.com_zzsdk2_lg_bt_commit) {
            // An empty code takes precedence over password problems. For example, an empty code
            // with a bad password shows the verification-code hint, and once a code is entered
            // checkPassword's id or 0 decides.
            int err = code.length() == 0 ? R.string.jar_hint_please_input_verification_code : checkPassword(password);
            if (err != 0) {
                showToast(err);
                return;
            }
            LoginPhoneActivity.showWait(this, new AsyncTask<Void, Void, ResultRegister>() {
                @Override
                protected ResultRegister doInBackground(Void... params) {
                    return AccountManager.getLoginClient(ctx).registerByTel(areaCode, phone, code, password, null);
                }

                @Override
                protected void onPostExecute(ResultRegister result) {
                    // The wait is dismissed before the result is handled, whether it succeeded or
                    // failed.
                    dismissLoading();
                    if (result.isSuccess()) {
                        Intent data = new Intent();
                        data.putExtra("result", result);
                        data.putExtra("password", password);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        LoginPhoneActivity.showFailure(RegisterPhoneActivity.this, result, R.string.com_zzsdk2_lg_err_request);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the current code. RESULT_OK replaces it with
        // the "regionCode" extra, which RegionItemClickListener sets.
        if (requestCode == LoginPhoneActivity.REQUEST_REGION && resultCode == RESULT_OK && data != null) {
            regionView.setText(data.getStringExtra("regionCode"));
        }
    }
}
