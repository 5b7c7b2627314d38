package com.zz.sdk2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the login screen's result (message 20131129, an Intent) to the caller's listener.
 */
class LoginResultHandler extends Handler {
    final LoginActivity activity;

    LoginResultHandler(LoginActivity activity) {
        // Bound to the main looper, so the caller's listener runs on the main thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages, and results when no listener was given, are dropped.
        if (msg.what == 20131129 && activity.listener != null) {
            activity.listener.onResult((Intent) msg.obj);
        }
    }
}
