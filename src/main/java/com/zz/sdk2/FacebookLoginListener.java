package com.zz.sdk2;

import com.zz.sdk2.login.FacebookLogin;

/**
 * A finished Facebook sign-in logs in to the SDK with the Facebook user id.
 */
class FacebookLoginListener implements FacebookLogin.LoginCallback {
    final LoginActivity activity;

    FacebookLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        // Without the helper there is no user id to send, so nothing happens, the same as on a
        // failure.
        if (activity.facebookHelper != null) {
            LoginActivity.startThirdLogin(activity, activity.facebookHelper.getUserId(),
                    LoginActivity.LoginMode.LOGIN_FACEBOOK);
        }
    }

    @Override
    public void onLoginFailed() {
    }
}
