package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.login.FacebookLogin;
import com.zz.sdk2.login.SdkApiClient;
import com.zz.sdk2.result.ResultPassword;

/**
 * Login with a provider's code from the account screen: params are the SdkApiClient, the code and
 * the LoginMode. A Facebook login also sends its token and name. The mode comes back with the
 * result.
 */
class LoginTask extends AsyncTask {
    final LoginCommonActivity activity;
    LoginCommonActivity.LoginMode mode;

    LoginTask(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        mode = (LoginCommonActivity.LoginMode) params[2];
        // Only a Facebook login reads the helper; every other mode sends a null token and a null
        // name.
        FacebookLogin fb = mode == LoginCommonActivity.LoginMode.LOGIN_FACEBOOK ? activity.facebookHelper : null;
        // The mode is kept in a field because onPostExecute gets only the result, not the params.
        return ((SdkApiClient) params[0]).quickLoginFacebook((String) params[1],
                fb != null ? fb.getAccessTokenString() : null, fb != null ? fb.getDisplayName() : null);
    }

    @Override
    protected void onPostExecute(Object result) {
        LoginCommonActivity.onThirdLoginResult(activity, (ResultPassword) result, mode);
    }
}
