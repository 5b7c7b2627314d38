package com.zz.sdk2;

import com.zz.sdk2.login.AccountManager;

class CacheSyncThread extends Thread {
    final LoginActivity activity;

    CacheSyncThread(LoginActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    /**
     * Refreshes the account cache after a login, off the main thread.
     */
    public void run() {
        // Runs on this thread, not the main one. The screen is only used for its base context.
        AccountManager.getInstance(activity.getBaseContext()).refresh();
    }
}
