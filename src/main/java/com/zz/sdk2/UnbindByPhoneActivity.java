/*
 * Shows a non-cancelable dialog for removing the phone number bound to the account: it masks the
 * bound number, requests a verification code for it and submits the entered code. The user details
 * arrive in the "userInfo" extra. In onCreate, the dialog must be shown and its layout set before
 * bindViews looks up its views. Commit starts UnbindByPhoneTask behind a loading dialog.
 */
package com.zz.sdk2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zz.sdk2.login.AccountSaver;
import com.zz.sdk2.login.VerificationCodeHelper;
import com.zz.sdk2.result.ResultUserDetail;
import com.zz.sdk2.widget.PasswordEditText;
import com.zz.sdk2.widget.fancybuttons.FancyButton;

public class UnbindByPhoneActivity extends BaseActivity implements View.OnClickListener {
    PasswordEditText codeInput;
    FancyButton getCodeButton;
    Dialog dialog;
    TextView phoneText;
    /**
     * Read from the "userInfo" extra; its telephone and userId feed both the code request and the
     * unbind task.
     */
    ResultUserDetail userInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userInfo = (ResultUserDetail) getIntent().getSerializableExtra("userInfo");
        showUnbindDialog();
        bindViews();
    }

    private void showUnbindDialog() {
        this.dialog = new Dialog(this);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawableResource(R.drawable.com_zz_sdk_dl_bg);
        this.dialog.show();
        this.dialog.setContentView(R.layout.com_zzsdk2_dialog_unbind_by_phone);
        // Clearing this flag lets the soft keyboard appear for the code field inside the dialog.
        this.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Back presses and outside taps don't dismiss it; back key events go to
        // UnbindByPhoneKeyListener.
        this.dialog.setCancelable(false);
        this.dialog.setOnKeyListener(new UnbindByPhoneKeyListener(this));
    }

    private void bindViews() {
        this.phoneText = (TextView) this.dialog.findViewById(R.id.jar_dialog_unbind_phone);
        // Errors while formatting, such as a missing userInfo, are printed and skipped so the
        // remaining views are still bound.
        try {
            // For example "13812345678" is shown as "138*****678"; a null or empty number leaves
            // the text as laid out.
            if (this.userInfo.telephone != null && !"".equals(this.userInfo.telephone)) {
                // Masks every digit that has at least three digits on both sides
                this.phoneText.setText(getResources().getString(R.string.jar_already_bind_phone_num) + this.userInfo.telephone.replaceAll("(?<=\\d{3})\\d(?=\\d{3})", "*"));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        this.dialog.findViewById(R.id.jar_dialog_unbind_by_phone_back).setOnClickListener(this);
        this.dialog.findViewById(R.id.jar_dialog_unbind_phone).setOnClickListener(this);
        this.getCodeButton = (FancyButton) this.dialog.findViewById(R.id.jar_dialog_unbind_get_code);
        this.codeInput = (PasswordEditText) this.dialog.findViewById(R.id.jar_dialog_bind_edit_code);
        this.getCodeButton.setOnClickListener(this);
        this.dialog.findViewById(R.id.jar_dialog_unbind_commit).setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.jar_dialog_unbind_by_phone_back) {
            this.dialog.dismiss();
            finish();
        } else if (id == R.id.jar_dialog_unbind_get_code) {
            // Sends the stored account, token and session id together with the bound number and
            // user id; the button is passed along with them.
            VerificationCodeHelper.requestUnbindCode(this, this.getCodeButton, AccountSaver.getAccount(), AccountSaver.getToken(), this.userInfo.telephone, AccountSaver.getSessionId(), this.userInfo.userId);
        } else if (id == R.id.jar_dialog_unbind_commit) {
            String code = this.codeInput.getText().toString().trim();
            // An empty or all-blank entry only shows a toast, and no request is made.
            if (code == null || "".equals(code)) {
                showToast(getResources().getString(R.string.jar_hint_please_input_verification_code));
                return;
            }
            LoadingDialog dlg = new LoadingDialog(this, getResources().getString(R.string.jar_loading_tip));
            dlg.show();
            // The code is given both to the task's constructor and as its first execute argument,
            // followed by the user id.
            new UnbindByPhoneTask(this, code, dlg).execute(new String[]{code, this.userInfo.userId});
        }
    }
}
