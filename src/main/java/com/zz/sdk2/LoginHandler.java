package com.zz.sdk2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the account screen's result (message 20131129, an Intent) to its listener, when it was
 * started with one.
 */
class LoginHandler extends Handler {
    final LoginCommonActivity activity;

    LoginHandler(LoginCommonActivity activity) {
        // Bound to the main looper, so the listener runs on the main thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages, and results when no listener was given, are dropped.
        if (msg.what == 20131129 && activity.loginListener != null) {
            activity.loginListener.onResult((Intent) msg.obj);
        }
    }
}
