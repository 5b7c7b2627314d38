package com.zz.sdk2.login;

import com.zz.sdk2.order.UserSession;

import java.util.List;

/**
 * Hands the loaded sessions to the helper on the UI thread, unless reset() ran since the post.
 */
class AccountLoadResultRunnable implements Runnable {
	final AccountLoadThread thread;
	final List<UserSession> sessions;

	AccountLoadResultRunnable(AccountLoadThread thread, List<UserSession> sessions) {
		this.thread = thread;
		this.sessions = sessions;
	}

	@Override
	public void run() {
		// After a reset the helper no longer wants these sessions, so they are dropped.
		if (thread.helper.isReady()) {
			AccountLoginHelper.deliverAccounts(thread.helper, sessions);
		}
	}
}
