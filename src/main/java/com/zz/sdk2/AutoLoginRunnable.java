package com.zz.sdk2;

/**
 * Posted once after onCreate when the screen was opened with "autoLogin": logs in with the last
 * account.
 */
class AutoLoginRunnable implements Runnable {
    final LoginCommonActivity activity;

    AutoLoginRunnable(LoginCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This only defers the work; all of the auto-login logic lives in restoreLastLogin.
        activity.restoreLastLogin();
    }
}
