package com.zz.sdk2;

import com.zz.sdk2.login.GooglePlayHelper;

/**
 * A finished Google sign-in on the account screen logs in with the Google account.
 */
class GooglePlayLoginCallback implements GooglePlayHelper.LoginCallback {
    final LoginCommonActivity activity;

    GooglePlayLoginCallback(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(String account) {
        LoginCommonActivity.startThirdLogin(activity, account, LoginCommonActivity.LoginMode.LOGIN_GOOGLEPLAY);
    }

    /**
     * A failed Google sign-in does nothing here, and the screen stays as it was.
     */
    @Override
    public void onLoginFailed() {
    }
}
