package com.zz.sdk2.login;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the account loader's posts on the UI thread.
 */
class AccountHandler extends Handler {
	final AccountLoginHelper helper;

	AccountHandler(AccountLoginHelper helper) {
		// Bound to the main looper, so posts run on the UI thread whichever thread creates it.
		super(Looper.getMainLooper());
		this.helper = helper;
	}
}
