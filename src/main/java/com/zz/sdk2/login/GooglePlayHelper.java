package com.zz.sdk2.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Google Play sign-in helper, one per process. Play services are not part of this build, so
 * isAvailable reports false, no sign-in starts and the callback is never called; the token
 * getters give null.
 */
public class GooglePlayHelper {
    private static GooglePlayHelper instance;

    /** What the login screens are told when a Google sign-in ends. */
    public interface LoginCallback {
        void onLoginSuccess(String account);

        void onLoginFailed();
    }

    private GooglePlayHelper() {
    }

    public static synchronized GooglePlayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GooglePlayHelper();
        }
        return instance;
    }

    public static boolean isAvailable(Context context) {
        // Always false, so callers get no Google sign-in.
        return false;
    }

    public void start(Activity activity, Bundle savedInstanceState, LoginCallback callback) {
    }

    public void init(Activity activity, Bundle savedInstanceState, LoginCallback callback) {
        // init is the same call as start.
        start(activity, savedInstanceState, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void release() {
    }

    public String getAccessToken() {
        // Null in every case: no Google account is ever signed in.
        return null;
    }

    public String getSerializedToken() {
        return null;
    }
}
