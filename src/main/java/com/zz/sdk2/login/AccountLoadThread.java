package com.zz.sdk2.login;

import android.content.Context;
import android.os.Handler;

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
		// The handler is read once before each check, so a reset() in between cannot null it
		// under the post.
		Handler handler = helper.handler;
		if (handler != null && helper.isReady()) {
			handler.post(new AccountLoadStartRunnable(this));
		}
		// Loading runs even when the helper is not ready, but the result is thrown away in that
		// case.
		final List<UserSession> sessions = AccountManager.loadSessions(context);
		handler = helper.handler;
		if (handler != null && helper.isReady()) {
			handler.post(new AccountLoadResultRunnable(this, sessions));

		}

	}
}
