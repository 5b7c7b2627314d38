/*
 * Collects an account, its current password and a new password typed twice, checks them locally,
 * then hands the change to an AccountStore task and waits for its FeedbackResult. Control runs
 * from onCreate through bindViews and fillFromIntent; a click on commit then reaches submit, which
 * validates, shows a wait dialog and starts the task. The task reports back through
 * deliverModifyResult, and handleResult returns the account and new password to the caller on
 * success. The trimmed values are written by validateInput and read later by handleResult, so they
 * are the values that were actually sent.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zz.sdk2.login.AccountManager;
import com.zz.sdk2.login.DialogHelper;
import com.zz.sdk2.result.FeedbackResult;

public class ModifyActivity extends BaseActivity
{
	private TextView accountView;
	private TextView oldPasswordView;
	private TextView passwordView;
	private TextView passwordConfirmView;

	private String account;
	private String oldPassword;
	private String password;
	private String passwordConfirm;

	/**
	 * Handles both the commit button and the title-back button wired in bindViews.
	 */
	private View.OnClickListener clickListener = new ModifyClickListener(this);

	private void bindViews(Context context)
	{
		accountView                      = (TextView)findViewById(R.id.com_zzsdk2_et_account);
		oldPasswordView                  = (TextView)findViewById(R.id.com_zzsdk2_et_old_password);
		passwordView                     = (TextView)findViewById(R.id.com_zzsdk2_et_password);
		passwordConfirmView              = (TextView)findViewById(R.id.com_zzsdk2_et_password_confirm);

		findViewById(R.id.com_zzsdk2_bt_commit).setOnClickListener(clickListener);
		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(clickListener);
	}

	private void fillFromIntent(Intent intent)
	{
		// Prefill applies only when a non-empty account is passed; a password without an account
		// is ignored, and a null password becomes an empty old-password field.
		String acc = intent.getStringExtra("account");
		String pwd = intent.getStringExtra("password");
		if (acc == null || acc.length() <= 0)
		{
			return;
		}

		accountView.setText(acc);
		oldPasswordView.setText(pwd == null ? "" : pwd);
	}

	final void submit()
	{
		// On failure validateInput has already shown a message and focused the bad field, so
		// nothing else is needed here.
		if (!validateInput())
		{
			return;
		}

        // A null dialog only means no spinner is shown; the task still runs.
        Dialog dialog = DialogHelper.createWaitDialog(this, new ModifyDialogListener(this));
        if (dialog != null)
        {
            showLoadingDialog(dialog);
        }

		// The task's arguments are, in order, the account manager, the account, the old password
		// and the new password; addTask then registers the task with BaseActivity.
		AsyncTask accountStore = new AccountStore(this);
		accountStore.execute(AccountManager.getInstance(getBaseContext()),
				account, oldPassword, password);
		addTask(accountStore);
	}

	// 供同包的 AccountStore 调用私有方法
	static void deliverModifyResult(ModifyActivity activity, FeedbackResult result)
	{
		// Static bridge so the store task can reach the private handleResult.
		activity.handleResult(result);
	}

	private void handleResult(FeedbackResult result)
	{
		// The wait dialog is hidden on both success and failure.
		hideLoading();
		if (result.isSuccess())
		{
			Intent resp = new Intent();
			resp.putExtra("result", result);
			resp.putExtra("account", account);
			resp.putExtra("password", password);

			setResult(Activity.RESULT_OK, resp);
			finish();
		}
		else
		{
			// hasResponse separates a server refusal, shown as the modify error text, from no
			// reply at all, shown as the connection error text.
			if (result.hasResponse())
			{
				showMessage(R.string.com_zzsdk2_mod_err);
			}
			else
			{
				showMessage(R.string.com_zzsdk2_err_connect);
			}
		}
	}

	private boolean validateInput()
	{
		// All four values are trimmed, so spaces around a password are never sent.
		account       = accountView.getText().toString().trim();
		oldPassword   = oldPasswordView.getText().toString().trim();
		password      = passwordView.getText().toString().trim();
		passwordConfirm = passwordConfirmView.getText().toString().trim();

		int errcode = 0;

		View errview = null;
		// Checks run in a fixed order and stop at the first failure: empty fields, then the
		// confirm match, then checkAccount and checkPassword, whose non-zero return is a message
		// id. For example, a new password "abc" with confirm "abd" fails the match branch and
		// focus goes to the confirm field. The confirm value needs no checkPassword call, because
		// by then it equals the new password.
		if (account.length() == 0)
		{
			errcode = R.string.com_zzsdk2_err_account_empty;
			errview = accountView;
		}
		else if (oldPassword.length() == 0)
		{
			errcode = R.string.com_zzsdk2_err_password_empty;
			errview = oldPasswordView;
		}
		else if (password.length() == 0)
		{
			errcode = R.string.com_zzsdk2_err_password_empty;
			errview = passwordView;
		}
		else if (passwordConfirm.length() == 0)
		{
			errcode = R.string.com_zzsdk2_err_password_empty;
			errview = passwordConfirmView;
		}
		else if (!password.equals(passwordConfirm))
		{
			errcode = R.string.com_zzsdk2_err_password_confirm;
			errview = passwordConfirmView;
		}
		else if ((errcode = checkAccount(account)) != 0)
		{
			errview = accountView;
		}
		else if ((errcode = checkPassword(oldPassword)) != 0)
		{
			errview = oldPasswordView;
		}
		else if ((errcode = checkPassword(password)) != 0)
		{
			errview = passwordView;
		}
		else
		{
			return true;
		}

		showMessage(errcode);
		errview.requestFocus();

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_zzsdk2_modify_pwd);

		bindViews(getBaseContext());
		fillFromIntent(getIntent());
	}
}
