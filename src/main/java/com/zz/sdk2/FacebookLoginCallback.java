package com.zz.sdk2;

import com.zz.sdk2.login.FacebookLogin;

/**
 * A finished Facebook sign-in on the account screen logs in with the Facebook user id.
 */
class FacebookLoginCallback implements FacebookLogin.LoginCallback {
    final LoginCommonActivity activity;

    FacebookLoginCallback(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess() {
        // Without the helper there is no user id to send, so nothing happens, the same as on a
        // failed sign-in.
        if (activity.facebookHelper != null) {
            LoginCommonActivity.startThirdLogin(activity, activity.facebookHelper.getUserId(),
                    LoginCommonActivity.LoginMode.LOGIN_FACEBOOK);
        }
    }

    @Override
    public void onLoginFailed() {
    }
}
