package com.zz.sdk2.login;

import android.content.Context;

import com.zz.sdk2.order.UserSession;

import java.util.List;

/**
 * Background loader that posts a start marker, loads sessions, then posts the result. Each post is
 * checked against isReady.
 */
class AccountLoadThread extends Thread {
	final AccountLoginHelper helper;
	final Context context;

	AccountLoadThread(AccountLoginHelper helper, String name, Context context) {
		super(name);
		this.helper = helper;
		this.context = context;
	}

	@Override
	public void run() {
		if (helper.isReady()) {
			helper.handler.post(new AccountLoadStartRunnable(this));
		}
		// Loading runs even when the helper is not ready, but the result is thrown away in that
		// case.
		final List<UserSession> sessions = AccountManager.loadSessions(context);
		if (helper.isReady()) {
			helper.handler.post(new AccountLoadResultRunnable(this, sessions));

		}

	}
}
