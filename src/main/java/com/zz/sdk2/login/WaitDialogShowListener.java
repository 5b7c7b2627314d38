/*
 * Starts the countdown when the wait dialog appears, so the wait is measured from display rather
 * than from creation.
 */
package com.zz.sdk2.login;

import android.content.DialogInterface;
import android.os.CountDownTimer;

class WaitDialogShowListener implements DialogInterface.OnShowListener {

	final AccountLoginHelper helper;
	final CountDownTimer timer;

	WaitDialogShowListener(AccountLoginHelper accountLoginHelper, CountDownTimer cdt) {
		helper = accountLoginHelper;
		timer = cdt;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		Logger.log("cdt onShow");
		timer.start();
	}
}
