package com.zz.sdk2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Chooses how the password of "account" is recovered: by the bound email (EmailAddressInputActivity,
 * then FindActivity) or by a code sent to the bound phone (ForgetPasswordActivity).
 */
public class ChooseBindWayActivity extends BaseActivity implements View.OnClickListener {
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zzsdk2_acc_choose_way);
        // Null when the caller omits "account". It is passed on unchanged to either recovery
        // screen.
        account = getIntent().getStringExtra("account");
        ((TextView) findViewById(R.id.com_zzsdk2_acc_tv_account)).setText(account);
        findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_acc_bt_by_email).setOnClickListener(this);
        findViewById(R.id.com_zzsdk2_acc_bt_by_phone).setOnClickListener(this);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.com_zzsdk2_bt_title_back) {
            finish();
        } else if (id == R.id.com_zzsdk2_acc_bt_by_email) {
            // Any "type" other than 2 makes the email screen a recovery step.
            Intent intent = new Intent(this, EmailAddressInputActivity.class);
            intent.putExtra("account", account);
            intent.putExtra("type", 1);
            // This screen is not finished, so back from the next screen returns here.
            startActivity(intent);
        } else if (id == R.id.com_zzsdk2_acc_bt_by_phone) {
            // The phone path skips the email screen and passes on only the account.
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            intent.putExtra("account", account);
            startActivity(intent);
        }
    }
}
