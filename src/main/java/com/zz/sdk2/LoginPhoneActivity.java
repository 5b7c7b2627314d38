/*
 * Phone login with three inputs: a dialling code, a phone number and a password. Clicking the code
 * opens RegionActivity for a result, and onActivityResult writes the chosen code back. Commit
 * validates the inputs, then showWait runs the login on a background task. Its onPostExecute
 * returns the result to the caller or shows the failure. The static helpers take any BaseActivity
 * and hold no state of their own.
 */
package com.zz.sdk2;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.FeedbackResult;
import com.zz.sdk2.result.ResultLogin;
import com.zz.sdk2.widget.PermitPrompt;

/**
 * Phone login: the region's dialling code (picked in RegionActivity, which answers with
 * "regionCode"), the phone and the password. A successful login answers RESULT_OK with the
 * ResultLogin in "result" and the password in "password".
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult to recognise the region picker's answer.
     */
    static final int REQUEST_REGION = 1;

    private TextView regionView;
    private TextView phoneInput;
    private TextView passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zzsdk2_lg_login_phone);
        regionView = (TextView) findViewById(R.id.com_zzsdk2_lg_tv_region);
        phoneInput = (TextView) findViewById(R.id.com_zzsdk2_lg_et_phone);
        passwordInput = (TextView) findViewById(R.id.com_zzsdk2_lg_et_password);
        regionView.setText(defaultRegion(this));
        regionView.setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_lg_bt_commit).setOnClickListener(this);
        // The prompt shows only when the starter sets needPermit to true; the default is false.
        if (getIntent().getBooleanExtra("needPermit", false)) {
            PermitPrompt.show(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, back included, is dropped while isBusy returns true.
        if (isBusy()) {
            return;
        }
        if (v.getId() == R.id.com_zzsdk2_bt_title_back) {
            finish();
        } else if (v.getId() == R.id.com_zzsdk2_lg_tv_region) {
            startActivityForResult(new Intent(this, RegionActivity.class), REQUEST_REGION);
        } else if (v.getId() == R.id.com_zzsdk2_lg_bt_commit) {
            // The region text is used untrimmed: it is the code from defaultRegion or from
            // RegionActivity.
            final String areaCode = regionView.getText().toString();
            final String phone = phoneInput.getText().toString().trim();
            final String password = passwordInput.getText().toString().trim();
            // An empty phone is reported first; otherwise checkPassword decides, and 0 means the
            // password passes.
            int err = phone.length() == 0 ? R.string.com_zzsdk2_lg_err_phone_empty : checkPassword(password);
            if (err != 0) {
                showToast(err);
                return;
            }
            final Context ctx = getApplicationContext();
            AsyncTask<Void, Void, ResultLogin> task = new AsyncTask<Void, Void, ResultLogin>() {
                @Override
                protected ResultLogin doInBackground(Void... params) {
                    // Runs on the task's worker thread with area code, phone and password in that
                    // order.
                    return AccountManager.getLoginClient(ctx).loginByPassword(areaCode, phone, password);
                }

                @Override
                protected void onPostExecute(ResultLogin result) {
                    // The wait dialog is closed on both outcomes before the result is read.
                    dismissLoading();
                    if (result.isSuccess()) {
                        Intent data = new Intent();
                        data.putExtra("result", result);
                        // The password typed here is returned alongside the login result.
                        data.putExtra("password", password);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        showFailure(LoginPhoneActivity.this, result, R.string.com_zzsdk2_login_err_desc);
                    }
                }
            };
            // showWait starts the task and then shows the dialog; the answer comes back on the
            // main thread in onPostExecute.
            showWait(this, task);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the shown code unchanged.
        if (requestCode == REQUEST_REGION && resultCode == RESULT_OK && data != null) {
            regionView.setText(data.getStringExtra("regionCode"));
        }
    }

    /** The dialling code of the first common region, shown until another is picked. */
    static String defaultRegion(Context context) {
        TypedArray common = context.getResources().obtainTypedArray(R.array.com_zz_sdk_region_common);
        // The common-region array holds the resource ids of per-region arrays. Index 0 picks the
        // first region, and index 2 of that region's array is read as its code.
        TypedArray first = context.getResources().obtainTypedArray(common.getResourceId(0, 0));
        String code = first.getString(2);
        // Both TypedArrays are recycled once read, as the framework requires for obtainTypedArray.
        first.recycle();
        common.recycle();
        return code;
    }

    /** Starts the request and shows the wait dialog; both are released with the screen. */
    static void showWait(BaseActivity activity, AsyncTask<Void, Void, ?> task) {
        task.execute();
        activity.track(task);
        LoadingDialog dialog = new LoadingDialog(activity, activity.getString(R.string.jar_loading_tip));
        dialog.show();
        activity.track(dialog);
    }

    /** A ban shows its code, a server answer its message (in the given format), else the connection error. */
    static void showFailure(BaseActivity activity, FeedbackResult result, int format) {
        // A ban is checked first, so its code is shown instead of any server message.
        if (result.isIpForbidden()) {
            activity.showToast(activity.getString(R.string.com_zzsdk2_ip_forbid, result.getForbidCode()));
        } else if (result.hasResponse()) {
            // The format receives the server's error message as its argument, for example
            // com_zzsdk2_login_err_desc from the commit path.
            activity.showToast(activity.getString(format, result.getErrorMessage()));
        } else {
            activity.showToast(R.string.com_zzsdk2_err_connect);
        }
    }
}
