package com.zz.sdk2;

import com.zz.sdk2.login.AccountManager;

/**
 * Named thread; nothing waits for it to finish.
 */
class SyncCacheThread extends Thread {
    final LoginCommonActivity activity;

    SyncCacheThread(LoginCommonActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    /**
     * Refreshes the account cache after a login, off the main thread.
     */
    public void run() {
        AccountManager.getInstance(activity.getBaseContext()).refresh();
    }
}
