/*
 * Receives Facebook login outcomes. Success stores the token and its user id on the helper and
 * schedules notifySuccess; cancel and error report failure straight to the helper's callback when
 * one is set.
 */
package com.zz.sdk2.login;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback {
	final FacebookLogin loginHelper;

	FacebookLoginCallback(FacebookLogin helper) {
		loginHelper = helper;
	}

	public void handleLoginResult(LoginResult loginResult) {
		loginHelper.accessToken = loginResult.getAccessToken();
		loginHelper.userId = loginHelper.accessToken.getUserId();
		// Posted 200 ms later through the handler made in start, so start must have run first.
		loginHelper.handler.postDelayed(new PostLoginRunnable(this), 200L);
	}

	@Override
	public void onCancel() {
		if (null != loginHelper.callback) {
			loginHelper.callback.onLoginFailed();
		}
	}

	@Override
	public void onError(FacebookException exception) {
		if (null != loginHelper.callback) {
			loginHelper.callback.onLoginFailed();
		}
	}

	@Override
	public void onSuccess(Object result) {
		handleLoginResult((LoginResult) result);
	}
}
