/*
 * Prefills the account field from the "account" extra, showing it empty when the extra is absent.
 * The next button requires a non-empty trimmed account and starts ChooseBindWayActivity with it in
 * "account".
 */
package com.zz.sdk2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * First step of the password recovery: the account to recover (prefilled from the login form),
 * then the way to recover it (ChooseBindWayActivity).
 */
public class ResetToInputAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView accountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zzsdk2_acc_reset_input);
        accountView = (TextView) findViewById(R.id.com_zzsdk2_acc_et_account);
        String account = getIntent().getStringExtra("account");
        accountView.setText(account == null ? "" : account);
        findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_acc_bt_next).setOnClickListener(this);
    }

    public void onClick(View v) {
        // Back finishes at once. Any other registered click, which here is only the next button,
        // goes on to validation.
        if (v.getId() == R.id.com_zzsdk2_bt_title_back) {
            finish();
            return;
        }
        String account = accountView.getText().toString().trim();
        if (account.length() == 0) {
            showToast(R.string.com_zzsdk2_err_account_empty);
            return;
        }
        // This activity is not finished, so pressing back in the next step returns to this form
        // with the account still filled in.
        Intent intent = new Intent(this, ChooseBindWayActivity.class);
        intent.putExtra("account", account);
        startActivity(intent);
    }
}
