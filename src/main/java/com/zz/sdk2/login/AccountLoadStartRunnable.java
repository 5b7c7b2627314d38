package com.zz.sdk2.login;

import android.view.View;

import com.zz.sdk2.R;

/**
 * Shows the wait indicator beside the account field while the saved accounts load. The dialog
 * layout has none, so nothing shows there.
 */
class AccountLoadStartRunnable implements Runnable {
	final AccountLoadThread thread;

	AccountLoadStartRunnable(AccountLoadThread thread) {
		this.thread = thread;
	}

	@Override
	public void run() {
		// Skips the UI work if the helper was reset after the post.
		if (thread.helper.isReady()) {
			View wait = thread.helper.activity.findViewById(R.id.com_zzsdk2_pb_wait_account);
			// Null in the dialog layout, which has no wait indicator.
			if (wait != null) {
				wait.setVisibility(View.VISIBLE);
			}
		}
	}
}
