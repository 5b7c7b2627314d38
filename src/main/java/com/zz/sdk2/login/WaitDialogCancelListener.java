/*
 * When the wait dialog is cancelled, clears the auto-login listener and stops the countdown so
 * onFinish cannot run it.
 */
package com.zz.sdk2.login;

import android.content.DialogInterface;
import android.os.CountDownTimer;

class WaitDialogCancelListener implements DialogInterface.OnCancelListener {

	final AccountLoginHelper helper;
	final CountDownTimer timer;

	WaitDialogCancelListener(AccountLoginHelper accountLoginHelper, CountDownTimer cdt) {
		helper = accountLoginHelper;
		timer = cdt;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		Logger.log("cancel wait");
		helper.autoLoginListener = null;
		timer.cancel();
	}
}
