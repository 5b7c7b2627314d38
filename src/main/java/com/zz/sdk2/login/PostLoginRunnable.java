/*
 * Calls notifySuccess on the Facebook helper held by the callback, once the delayed post runs.
 */
package com.zz.sdk2.login;

class PostLoginRunnable implements Runnable {
	final FacebookLoginCallback callback;

	PostLoginRunnable(FacebookLoginCallback facebookLoginCallback) {
		callback = facebookLoginCallback;
	}

	@Override
	public void run() {
		callback.loginHelper.notifySuccess();
	}
}
