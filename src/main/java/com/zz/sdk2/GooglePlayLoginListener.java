package com.zz.sdk2;

import com.zz.sdk2.login.GooglePlayHelper;

/**
 * A finished Google sign-in logs in to the SDK with the Google account.
 */
class GooglePlayLoginListener implements GooglePlayHelper.LoginCallback {
    final LoginActivity activity;

    GooglePlayLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(String account) {
        LoginActivity.startThirdLogin(activity, account, LoginActivity.LoginMode.LOGIN_GOOGLEPLAY);
    }

    /**
     * A failed Google sign-in does nothing here, and the screen stays as it was.
     */
    @Override
    public void onLoginFailed() {
    }
}
