/*
 * Shows a title-less dialog that asks for a phone number and an email address. Commit checks the
 * fields, shows a wait dialog and runs FeedbackQueryTask, whose answer comes back through
 * onFeedbackResult. Skip and cancelling the dialog both close the screen without sending anything.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.result.ApiResult;

/**
 * Offered after a registration (PrefsUtil.isRegisterFeedback): the player leaves a phone number
 * and an email address for the account, or skips.
 */
public class FeedbackActivity extends BaseActivity {
    private Dialog dialog;
    private TextView phoneView;
    private TextView emailView;
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.com_zzsdk2_acc_feedback);
        dialog.setOnCancelListener(new FeedbackCancelListener(this));
        phoneView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_phone);
        emailView = (TextView) dialog.findViewById(R.id.com_zzsdk2_acc_et_email);
        FeedbackClickListener listener = new FeedbackClickListener(this);
        setClickListener(dialog, R.id.com_zzsdk2_dl_feedback_bt_commit, listener);
        setClickListener(dialog, R.id.com_zzsdk2_dl_feedback_bt_skip, listener);
        track(dialog);
        dialog.show();
    }

    void onCommit() {
        String tel = phoneView.getText().toString().trim();
        String email = emailView.getText().toString().trim();
        // Either field alone is enough, and only both empty is refused. For example, a phone with
        // a blank email is still sent.
        if (tel.length() == 0 && email.length() == 0) {
            showToast(R.string.com_zzsdk2_acc_err_contact_empty);
            return;
        }
        loading = new LoadingDialog(this, getString(R.string.jar_loading_tip));
        loading.show();
        track(loading);
        AsyncTask task = new FeedbackQueryTask(this);
        track(task);
        // The task receives the account manager, then the trimmed phone, then the email, in that
        // order.
        task.execute(AccountManager.getInstance(getBaseContext()), tel, email);
    }

    void onSkip() {
        finish();
    }

    void onDialogClosed() {
        finish();
    }

    /**
     * This relies on onCommit having created loading before the task started. On failure the form
     * stays open, so the player can try again.
     */
    void onFeedbackResult(ApiResult result) {
        loading.dismiss();
        if (result != null && result.isSuccess()) {
            showToast(R.string.com_zzsdk2_acc_feedback_ok);
            finish();
        } else {
            // A null result, or one without a server response, means no answer arrived, so the
            // connection message is shown instead of the failure message.
            showToast(result != null && result.hasResponse()
                    ? R.string.com_zzsdk2_acc_err_failed : R.string.com_zzsdk2_err_connect);
        }
    }
}
