/*
 * Counts down the auto-login wait dialog. It updates the message on each tick and, at the end,
 * dismisses the dialog and runs the auto-login listener once.
 */
package com.zz.sdk2.login;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.Html;

class LoginWaitTimer extends CountDownTimer {
	final AccountLoginHelper helper;
	final ProgressDialog dialog;
	final String messageFormat;

	LoginWaitTimer(AccountLoginHelper helper, long millisInFuture, long countDownInterval, ProgressDialog dlg, String message) {
		super(millisInFuture, countDownInterval);
		this.helper = helper;
		this.dialog = dlg;
		this.messageFormat = message;
	}

	@Override
	public void onFinish() {
		Logger.log("cdt onFinish");
		// Only a dialog that is still showing triggers auto-login; a dismissed one skips it.
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (helper.initialized) {
					if (helper.autoLoginListener != null) {
						Logger.log("try auto login");
						helper.autoLoginListener.onAutoLogin();
						// Cleared after the call so a later finish cannot repeat it.
						helper.autoLoginListener = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Logger.log("cdt untilFinished=" + millisUntilFinished);
		if (dialog != null && dialog.isShowing()) {
			if (helper.autoLoginListener != null) {
				// The format gets whole seconds left, truncated: 3500 ms shows 3.
				dialog.setMessage(Html.fromHtml(String.format(messageFormat, millisUntilFinished / 1000L)));
			}
		}
	}
}
