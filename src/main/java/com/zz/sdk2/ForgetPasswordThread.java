/*
 * A thread, named by the caller, that refreshes the shared AccountManager for the activity's base
 * context off the main thread.
 */
package com.zz.sdk2;

import com.zz.sdk2.login.AccountManager;

class ForgetPasswordThread extends Thread {
    final ForgetPasswordActivity activity;

    ForgetPasswordThread(ForgetPasswordActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    public void run() {
        AccountManager.getInstance(this.activity.getBaseContext()).refresh();
    }
}
